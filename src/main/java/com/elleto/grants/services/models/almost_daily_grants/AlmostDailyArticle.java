/*
 * Holds one article of the almost-daily feed, filled by Gson from JSON keys and carried between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must handle the
 * four strings in the same order, or a round trip puts text into the wrong fields.
 */
package com.elleto.grants.services.models.almost_daily_grants;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AlmostDailyArticle implements Parcelable {

    /**
     * Each field starts as an empty string, so when Gson uses the no-arg constructor, any key
     * missing from the JSON stays "" instead of null.
     */
    @SerializedName("title")
    public String title = "";
    @SerializedName("body")
    public String body = "";
    @SerializedName("summary")
    public String summary = "";
    @SerializedName("ad")
    public String ad = "";

    public static final Creator<AlmostDailyArticle> CREATOR = new Creator<AlmostDailyArticle>() {
        @Override
        public AlmostDailyArticle createFromParcel(Parcel in) {
            return new AlmostDailyArticle(in);
        }

        @Override
        public AlmostDailyArticle[] newArray(int size) {
            return new AlmostDailyArticle[size];
        }
    };

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gson and callers use this; the fields keep their empty-string defaults.
     */
    public AlmostDailyArticle() {

    }

    /**
     * Reads the strings in the order writeToParcel writes them: title, body, summary, ad. Adding a
     * field means adding it at the same position on both sides.
     */
    public AlmostDailyArticle(Parcel in) {
        title = in.readString();
        body = in.readString();
        summary = in.readString();
        ad = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the article carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(summary);
        dest.writeString(ad);
    }

}
