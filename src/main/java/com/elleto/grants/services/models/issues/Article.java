/*
 * Carries the three shared article strings for JSON mapping and Parcel transport. The Parcel
 * constructor and writeToParcel both use the order id, image, title, and subclasses call them
 * through super before handling their own fields.
 */
package com.elleto.grants.services.models.issues;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Base class for IssuesArticle and ArchiveArticle. Their own parcel methods and CREATORs write and
 * read these three strings first.
 */
public class Article implements Parcelable {

//================================================================================
//            Properties
//================================================================================

    @SerializedName("articleID")
    public String articleID;

    @SerializedName("articleImage")
    public String articleImage;

    @SerializedName("articleTitle")
    public String articleTitle;


//================================================================================
//            Methods
//================================================================================

    public Article() {}

    /**
     * Reads id, image and title in that order; a subclass constructor must call this first so that
     * its own reads start after these three strings.
     */
    public Article(Parcel in) {
        this.articleID = in.readString();
        this.articleImage = in.readString();
        this.articleTitle = in.readString();
    }

    /**
     * Writes id, image and title; a subclass override calls this first and then appends its own
     * fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(articleID);
        dest.writeString(articleImage);
        dest.writeString(articleTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getArticleID() {
		return articleID;
	}

	public String getArticleImage() {
		return articleImage;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleID(String articleID) {
		this.articleID = articleID;
	}

	public void setArticleImage(String articleImage) {
		this.articleImage = articleImage;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	/**
	 * Builds a plain Article from three strings; IssuesArticle declares its own CREATOR so that
	 * its extra fields are read as well.
	 */
	public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>(){

        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

}
