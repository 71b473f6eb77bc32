/*
 * Gson model of a notes reply that lists bookmark articles under #notes, with an error flag and
 * message.
 */
package com.elleto.grants.data.remote;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class NotesResponse {

	@SerializedName("#error")
	public boolean error;
	@SerializedName("#errormessage")
	public String errorMessage;
	@SerializedName("#notes")
	public List<RemoteBookmarkArticle> data;

	/**
	 * Returns an empty list when #notes is absent; each item's getNote returns its content field.
	 */
	public List<? extends RemoteArticle> getArticles() {
		return data != null ? data : Collections.<RemoteBookmarkArticle>emptyList();
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean isError() {
		return error;
	}
}
