/*
 * Gson model of the minimal article fields, id, title and text snippet; it is the base of
 * RemoteArticle and is used directly in issue article lists.
 */
package com.elleto.grants.data.remote;

import com.google.gson.annotations.SerializedName;

public class RemoteArticleInfo {

	@SerializedName("articleID")
	public String id;
	@SerializedName("articleTitle")
	public String title;
	@SerializedName("articleTextSnippet")
	public String snippet;

	public String getId() {
		return id;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getTitle() {
		return title;
	}
}
