/*
 * Gson model of one issue with its article summaries, cartoon, date, number, volume, PDF link and
 * the ids of the previous and next issues.
 */
package com.elleto.grants.data.remote;

import androidx.annotation.NonNull;

import app.util.ViewUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class RemoteIssue {

	@SerializedName("articles")
	public List<RemoteArticleInfo> articles;
	@SerializedName("issueCartoon")
	public String cartoon;
	@SerializedName("issueDate")
	public String date;
	@SerializedName("issueID")
	public String id;
	@SerializedName("nextIssueID")
	public String nextIssueId;
	@SerializedName("issue")
	public String number;
	@SerializedName("PDFUrl")
	public String pdfUrl;
	@SerializedName("prevIssueID")
	public String prevIssueId;
	@SerializedName("issueVolumeNumber")
	public String volume;

	/**
	 * Returns an empty list when the articles key is absent, so callers can iterate without a null
	 * check.
	 */
	@NonNull
	public List<RemoteArticleInfo> getArticles() {
		return articles != null ? articles : Collections.<RemoteArticleInfo>emptyList();
	}

	public String getCartoon() {
		return cartoon;
	}

	/**
	 * Parses the month/day/year string again on every call, unlike RemoteArticle, which caches its
	 * parsed date.
	 */
	public long getDate() {
		return ViewUtils.parseDate("MM/dd/yyyy", date);
	}

	public String getId() {
		return id;
	}

	public String getNextIssueId() {
		return nextIssueId;
	}

	public String getNumber() {
		return number;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	public String getPrevIssueId() {
		return prevIssueId;
	}

	public String getVolume() {
		return volume;
	}
}
