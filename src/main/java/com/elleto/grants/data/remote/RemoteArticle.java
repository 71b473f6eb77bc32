/*
 * Gson model of a full article, adding issue details, body, PDF link, favorite flag, note,
 * exhibits and related articles to the base id, title and snippet. The issue date arrives as a
 * string and is parsed lazily into issueDateParsed the first time the date, number or volume
 * getter runs. parseIssueDate can be overridden, so a subclass can derive all three fields in its
 * own way.
 */
package com.elleto.grants.data.remote;

import app.util.ViewUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class RemoteArticle extends RemoteArticleInfo {

	@SerializedName("issue")
	public String issueNumber;
	@SerializedName("issueVolumeNumber")
	public String issueVolume;
	@SerializedName("issueDate")
	public String issueDate;
	@SerializedName("articleBody")
	public String body;
	@SerializedName("PDFUrl")
	public String pdfUrl;
	@SerializedName("favorite")
	public int favorite;
	@SerializedName("note")
	public String note;
	@SerializedName("articleExhibits")
	public List<Exhibit> exhibits;
	@SerializedName("relatedArticles")
	public List<RemoteArticle> relatedArticles;
	@SerializedName("issueID")
	public String issueId;
	/**
	 * Long.MIN_VALUE marks a date not yet parsed; after the first attempt the field holds the
	 * parsed time or 0.
	 */
	public long issueDateParsed = Long.MIN_VALUE;

	/**
	 * Runs parseIssueDate only while the sentinel remains; if parsing leaves the sentinel in
	 * place, 0 is stored so later calls skip parsing.
	 */
	private void parseIssueDateOnce() {
		if (issueDateParsed == Long.MIN_VALUE) {
			parseIssueDate();
			if (issueDateParsed == Long.MIN_VALUE) {
				issueDateParsed = 0;
			}
		}
	}

	public String getBody() {
		return body;
	}

	public List<Exhibit> getExhibits() {
		return exhibits != null ? exhibits : Collections.<Exhibit>emptyList();
	}

	public long getIssueDate() {
		parseIssueDateOnce();
		return issueDateParsed;
	}

	public String getIssueId() {
		return issueId;
	}

	/**
	 * Parses first because an overriding parseIssueDate may rewrite issueNumber and issueVolume
	 * from a combined string.
	 */
	public String getIssueNumber() {
		parseIssueDateOnce();
		return issueNumber;
	}

	public String getIssueVolume() {
		parseIssueDateOnce();
		return issueVolume;
	}

	public String getNote() {
		return note;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	/**
	 * Unlike getExhibits, returns the raw field, which is null when the key is absent.
	 */
	public List<RemoteArticle> getRelatedArticles() {
		return relatedArticles;
	}

	/**
	 * Any nonzero favorite value counts as true.
	 */
	public boolean isFavorite() {
		return favorite != 0;
	}

	/**
	 * Reads issueDate as two-digit month and day followed by a four-digit year; overriding this
	 * changes how all three issue getters resolve.
	 */
	public void parseIssueDate() {
		issueDateParsed = ViewUtils.parseDate("MM/dd/yyyy", issueDate);
	}

	public static class Exhibit {

		@SerializedName("articleExhibitTitle")
		public String title;
		@SerializedName("articleExhibitURL")
		public String url;
		@SerializedName("articleExhibitCaption")
		public String caption;

		public String getCaption() {
			return caption;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

	}
}
