/*
 * Extends the shared article strings with a text snippet and a PDF flag. Gson uses the no-argument
 * constructor, the Cursor constructor fills three fields from a row, and the Parcel constructor
 * and writeToParcel extend Article's layout by appending the two extra fields.
 */
package com.elleto.grants.services.models.issues;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IssuesArticle extends Article implements Parcelable{


//================================================================================
//            Properties
//================================================================================

	@SerializedName("articleTextSnippet")
	public String mArticleTextSnippet;

	/**
	 * Boxed, so an absent "isPDF" key leaves null rather than false.
	 */
	@SerializedName("isPDF")
	public Boolean mIsPDF;


//================================================================================
//            Methods
//================================================================================

	public IssuesArticle() {}

    /**
     * Must read exactly what writeToParcel writes: Article's fields, the snippet, then the PDF flag.
     */
    public IssuesArticle(Parcel in) {
		// super must run first because Article's three strings lead the Parcel.
		super(in);
		this.mArticleTextSnippet = in.readString();
		// readValue returns null when writeValue was given null, so the flag comes back from a
		// round trip as true, false or null.
		this.mIsPDF = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

	public IssuesArticle(Cursor cursor) {
		// Only the id, title and snippet come from the row; articleImage and mIsPDF stay null.
		setArticleID(cursor.getString(cursor.getColumnIndex("ARTICLE_ID")));
		setArticleTitle(cursor.getString(cursor.getColumnIndex("ARTICLE_TITLE")));
		setArticleTextSnippet(cursor.getString(cursor.getColumnIndex("ARTICLE_TEXT_SNIPPET")));
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mArticleTextSnippet);
        // writeValue tags the value with its type, which lets a null flag be written and read
        // back.
        dest.writeValue(this.mIsPDF);
    }

	@Override
	public int describeContents() {
		return 0;
	}

	public String getArticleTextSnippet() {
		return mArticleTextSnippet;
	}

	public Boolean getPDF() {
		return mIsPDF;
	}

	public void setArticleTextSnippet(String mArticleTextSnippet) {
		this.mArticleTextSnippet = mArticleTextSnippet;
	}

	public void setPDF(Boolean mIsPDF) {
		this.mIsPDF = mIsPDF;
	}

    /**
     * Shadows Article.CREATOR, so Android, looking up CREATOR on this class, builds an
     * IssuesArticle and reads its two extra fields.
     */
    public static final Parcelable.Creator<IssuesArticle> CREATOR = new Parcelable.Creator<IssuesArticle>(){

        public IssuesArticle createFromParcel(Parcel in) {
            return new IssuesArticle(in);
        }

        public IssuesArticle[] newArray(int size) {
            return new IssuesArticle[size];
        }
    };
}
