/*
 * Gson model of the current-issue reply: an error flag and message, plus a nested object holding
 * the issue id.
 */
package com.elleto.grants.data.remote;

import com.google.gson.annotations.SerializedName;

public class CurrentIssueResponse {

	@SerializedName("#error")
	public boolean error;
	@SerializedName("#errormessage")
	public String errorMessage;
	@SerializedName("#data")
	public Data data;

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Returns null rather than throwing when the #data object is missing.
	 */
	public String getIssueId() {
		return data != null ? data.issueId : null;
	}

	public boolean isError() {
		return error;
	}

	public static class Data {

		@SerializedName("issueID")
		public String issueId;
	}
}
