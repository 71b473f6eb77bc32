/*
 * An archive search result that extends the issue Article with seven more strings, such as date,
 * issue id, snippet and volume. Gson fills every field from the JSON keys named in the
 * annotations. Parcelling first delegates to Article and then adds the seven strings, and the
 * constructor reads them back in that order. If a field is added, it has to go in the same place
 * in both the constructor and writeToParcel.
 */
package com.elleto.grants.services.models.archives;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.elleto.grants.services.models.issues.Article;

public class ArchiveArticle extends Article {

    @SerializedName("articleDate")
    public String articleDate;
    @SerializedName("issueID")
    public String issueID;
    /**
     * The JSON key is spelled "articleSnippit", and the field name matches it.
     */
    @SerializedName("articleSnippit")
    public String articleSnippit;
    @SerializedName("type")
    public String type;
    @SerializedName("articleSubTitle")
    public String articleSubTitle;
    @SerializedName("volume")
    public String volume;
    @SerializedName("issue")
    public String issue;

    public String getArticleDate() {
        return articleDate;
    }

    public void setArticleDate(String articleDate) {
        this.articleDate = articleDate;
    }

    public String getIssueID() {
        return issueID;
    }

    public void setIssueID(String issueID) {
        this.issueID = issueID;
    }

    public String getArticleSnippit() {
        return articleSnippit;
    }

    public void setArticleSnippit(String articleSnippit) {
        this.articleSnippit = articleSnippit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getArticleSubTitle() {
        return articleSubTitle;
    }

    public void setArticleSubTitle(String articleSubTitle) {
        this.articleSubTitle = articleSubTitle;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    /**
     * Reads Article's fields first, then the seven archive strings, in the order writeToParcel
     * writes them.
     */
    public ArchiveArticle(Parcel in) {
        super(in);
        articleDate = in.readString();
        issueID = in.readString();
        articleSnippit = in.readString();
        type = in.readString();
        articleSubTitle = in.readString();
        volume = in.readString();
        issue = in.readString();
    }

    /**
     * Declared on this class so that unparcelling builds an ArchiveArticle through the constructor
     * below, which also reads the seven extra strings.
     */
    public static final Creator<ArchiveArticle> CREATOR = new Creator<ArchiveArticle>() {
        @Override
        public ArchiveArticle createFromParcel(Parcel in) {
            return new ArchiveArticle(in);
        }

        @Override
        public ArchiveArticle[] newArray(int size) {
            return new ArchiveArticle[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must run first, so that Article's data comes before the archive strings, as super(in)
        // expects when reading.
        super.writeToParcel(dest, flags);
        // Same order as the reads in the constructor: articleDate, issueID, articleSnippit, type,
        // articleSubTitle, volume, issue.
        dest.writeString(articleDate);
        dest.writeString(issueID);
        dest.writeString(articleSnippit);
        dest.writeString(type);
        dest.writeString(articleSubTitle);
        dest.writeString(volume);
        dest.writeString(issue);
    }
}
