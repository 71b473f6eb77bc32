/*
 * Gson model of a favorites reply whose #favorites list holds bookmark articles, with an error
 * flag and message.
 */
package com.elleto.grants.data.remote;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class FavoritesResponse {

	@SerializedName("#error")
	public boolean error;
	@SerializedName("#errormessage")
	public String errorMessage;
	@SerializedName("#favorites")
	public List<RemoteBookmarkArticle> data;

	/**
	 * Returns an empty list when #favorites is absent, and the wildcard type lets callers read the
	 * bookmark items as RemoteArticle.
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
