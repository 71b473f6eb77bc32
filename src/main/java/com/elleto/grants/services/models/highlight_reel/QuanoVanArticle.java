/*
 * Gson target for one article entry, with plain getters and setters over its four public fields.
 */
package com.elleto.grants.services.models.highlight_reel;

import com.google.gson.annotations.SerializedName;

public class QuanoVanArticle {

	@SerializedName("articleID")
	public int articleId;

	@SerializedName("articleTextSnippet")
	public String articleTextSnippet;

	@SerializedName("articleTitle")
	public String articleTitle;

	@SerializedName("issueDate")
	public String issueDate;

	/**
	 * Gson calls this no-argument constructor, and an absent "articleID" key leaves articleId at 0
	 * because the field is a primitive int.
	 */
	public QuanoVanArticle(){}

	public int getArticleId() {
		return articleId;
	}

	public String getArticleTextSnippet() {
		return articleTextSnippet;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public void setArticleTextSnippet(String articleTextSnippet) {
		this.articleTextSnippet = articleTextSnippet;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}
}
