/*
 * Holds one almost-daily issue: an id, its articles and a publication date string, filled by Gson
 * and passed on as a Parcelable. Parcelling goes dcid, then the article list, then pubdate. The
 * list is written with writeList, so each AlmostDailyArticle is parcelled through its own
 * writeToParcel.
 */
package com.elleto.grants.services.models.almost_daily_grants;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AlmostDailyData implements Parcelable {

    /**
     * Boxed Integer, so it is null when the JSON has no "dcid" key.
     */
    @SerializedName("dcid")
    public Integer dcid;
    /**
     * Starts as an empty list, so a reply without "articles" gives an empty list rather than null.
     */
    @SerializedName("articles")
    public List<AlmostDailyArticle> almostDailyArticles = new ArrayList<>();
    @SerializedName("pubdate")
    public String pubdate;

    public static final Creator<AlmostDailyData> CREATOR = new Creator<AlmostDailyData>() {
        @Override
        public AlmostDailyData createFromParcel(Parcel in) {
            return new AlmostDailyData(in);
        }

        @Override
        public AlmostDailyData[] newArray(int size) {
            return new AlmostDailyData[size];
        }
    };

    public List<AlmostDailyArticle> getAlmostDailyArticles() {
        return almostDailyArticles;
    }

    public void setAlmostDailyArticles(List<AlmostDailyArticle> almostDailyArticles) {
        this.almostDailyArticles = almostDailyArticles;
    }

    public Integer getDcid() {
        return dcid;
    }

    public void setDcid(Integer dcid) {
        this.dcid = dcid;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    /**
     * Reads back in write order: the int, then the list into a fresh ArrayList, then the string.
     * The AlmostDailyArticle class loader lets readList find that class and its CREATOR.
     */
    public AlmostDailyData(Parcel in) {
        dcid = in.readInt();
        almostDailyArticles = new ArrayList<>();
        in.readList(almostDailyArticles, AlmostDailyArticle.class.getClassLoader());
        pubdate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dcid);
        // Writes the element count and then each element tagged with its class, which readList in
        // the constructor expects.
        dest.writeList(almostDailyArticles);
        dest.writeString(pubdate);
    }
}
