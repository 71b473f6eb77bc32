/*
 * Gson model of a free-issues reply that nests the issue list inside a Data object under #data,
 * next to an error flag and message.
 */
package com.elleto.grants.data.remote;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class FreeIssuesResponse {

	@SerializedName("#error")
	public boolean error;
	@SerializedName("#errormessage")
	public String errorMessage;
	@SerializedName("#data")
	public Data data;


	public static class Data {
		@SerializedName("issues")
		public List<RemoteIssue> issues;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Guards both levels of nesting, so a missing #data or a missing issues key yields an empty
	 * list, never null.
	 */
	@NonNull
	public List<RemoteIssue> getIssues() {
		return data == null || data.issues == null ? Collections.<RemoteIssue>emptyList() : data.issues;
	}

	public boolean isError() {
		return error;
	}
}
