/*
 * Gson model of an ads payload holding two swipe-count settings and a list of ad entries.
 */
package com.elleto.grants.data.remote;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class AdsResponse {

	@SerializedName("first_show_swipe_count")
	public int firstSwipeCount;
	@SerializedName("swipe_count")
	public int maxSwipeCount;
	@SerializedName("#data")
	public List<Ad> data;

	/**
	 * Never returns null: when the #data key is absent, Gson leaves data null and an empty
	 * immutable list is returned instead.
	 */
	public List<Ad> getAds() {
		return data != null ? data : Collections.<Ad>emptyList();
	}

	public int getFirstSwipeCount() {
		return firstSwipeCount;
	}

	public int getMaxSwipeCount() {
		return maxSwipeCount;
	}


	/**
	 * One ad entry with a separate string for phone, tabletH and tabletV, plus a url.
	 */
	public static class Ad {

		@SerializedName("phone")
		public String phone;
		@SerializedName("tabletH")
		public String tabletH;
		@SerializedName("tabletV")
		public String tabletV;
		@SerializedName("url")
		public String url;

		public String getPhone() {
			return phone;
		}

		public String getTabletH() {
			return tabletH;
		}

		public String getTabletV() {
			return tabletV;
		}

		public String getUrl() {
			return url;
		}
	}
}
