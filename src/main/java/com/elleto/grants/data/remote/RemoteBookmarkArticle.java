/*
 * Bookmark article variant whose note comes from content and whose issue string packs date, volume
 * and number together.
 */
package com.elleto.grants.data.remote;

import app.util.ViewUtils;

import com.google.gson.annotations.SerializedName;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemoteBookmarkArticle extends RemoteArticle {

	@SerializedName("content")
	public String content;
	public static Pattern pattern;

	@Override
	public String getNote() {
		return content;
	}

	@Override
	public void parseIssueDate() {
		if (ViewUtils.isBlank((CharSequence) issueNumber)) {
			return;
		}
		if (pattern == null) {
			pattern = Pattern.compile("(.*), vol\\. (.*), no\\. (.*)", Pattern.CASE_INSENSITIVE);
		}
		Matcher matcher = pattern.matcher(issueNumber);
		// A value like "<month day, year>, vol. 3, no. 7" splits into a date, volume 3 and number
		// 7; otherwise the sentinel stays and the base class stores 0.
		if (matcher.matches()) {
			issueDateParsed = ViewUtils.parseDate("MMMM dd, yyyy", matcher.group(1));
			issueVolume = matcher.group(2);
			issueNumber = matcher.group(3);
		}
	}
}
