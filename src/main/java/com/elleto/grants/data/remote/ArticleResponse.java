/*
 * Gson model of an article reply carrying an error flag, a message and a list of articles, of
 * which getArticle uses only the first.
 */
package com.elleto.grants.data.remote;

import androidx.annotation.Nullable;

import app.util.ViewUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleResponse {

	@SerializedName("#error")
	public boolean error;
	@SerializedName("#errormessage")
	public String errorMessage;
	@SerializedName("#data")
	public List<RemoteArticle> data;

	/**
	 * Returns the first element of data through ViewUtils.firstOrNull, and may be null as
	 * annotated.
	 */
	@Nullable
	public RemoteArticle getArticle() {
		return ViewUtils.firstOrNull(data);
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean isError() {
		return error;
	}
}
