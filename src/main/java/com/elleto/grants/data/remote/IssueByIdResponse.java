/*
 * Gson model of an issue-by-id reply with the same shape as the free-issues reply, nesting issues
 * inside Data.
 */
package com.elleto.grants.data.remote;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class IssueByIdResponse {

	/**
	 * These keys start with two # characters, unlike the single # in the other response models,
	 * and Gson matches names exactly.
	 */
	@SerializedName("##error")
	public boolean error;
	@SerializedName("##errormessage")
	public String errorMessage;
	@SerializedName("##data")
	public Data data;

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Returns an empty list when either #data or issues is missing.
	 */
	@NonNull
	public List<RemoteIssue> getIssues() {
		return data == null || data.issues == null ? Collections.<RemoteIssue>emptyList() : data.issues;
	}

	public boolean isError() {
		return error;
	}

	public static class Data {

		@SerializedName("issues")
		public List<RemoteIssue> issues;
	}
}
