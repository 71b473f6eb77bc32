/*
 * One podcast episode, filled from JSON by Gson and passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the seven fields in the same
 * order and with the same types: podcastId as an int, then six strings from title to bytes.
 * CREATOR rebuilds instances through that constructor.
 */
package com.elleto.grants.services.models.pod_casts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PodCastsData implements Parcelable {

    /**
     * Boxed, but parceled with writeInt, which unboxes it. It must be non-null when writeToParcel
     * runs, or a NullPointerException is thrown.
     */
    @SerializedName("podcastid")
    public Integer podcastId = 0;
    @SerializedName("title")
    public String title = "";
    @SerializedName("description")
    public String description = "";
    @SerializedName("pubdate")
    public String pubdate = "";
    @SerializedName("duration")
    public String duration = "";
    @SerializedName("mp3")
    public String mp3 = "";
    /**
     * Kept as the string received from the server; nothing here parses it as a number.
     */
    @SerializedName("bytes")
    public String bytes = "";

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side shifts
     * every later field into the wrong member.
     */
    public PodCastsData(Parcel in) {
        podcastId = in.readInt();
        title = in.readString();
        description = in.readString();
        pubdate = in.readString();
        duration = in.readString();
        mp3 = in.readString();
        bytes = in.readString();
    }



    /**
     * Leaves the field defaults (0 and empty strings) for Gson to overwrite with whatever keys are
     * present.
     */
    public PodCastsData() {
    }

    public String getBytes() {
        return bytes;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getMp3() {
        return mp3;
    }

    public Integer getPodcastId() {
        return podcastId;
    }

    public String getPubdate() {
        return pubdate;
    }

    public String getTitle() {
        return title;
    }

    public void setBytes(String bytes) {
        this.bytes = bytes;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public void setPodcastId(Integer podcastId) {
        this.podcastId = podcastId;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public int describeContents() {
        // 0 means the parceled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(podcastId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(pubdate);
        dest.writeString(duration);
        dest.writeString(mp3);
        dest.writeString(bytes);

    }

    /**
     * Parcelable needs this static CREATOR to rebuild objects. newArray only allocates a typed
     * array of nulls.
     */
    public static final Parcelable.Creator<PodCastsData> CREATOR = new Parcelable.Creator<PodCastsData>() {
        public PodCastsData createFromParcel(Parcel in) {
            return new PodCastsData(in);
        }

        public PodCastsData[] newArray(int size) {
            return new PodCastsData[size];
        }
    };

}
