/*
 * Holds one article entry that Gson fills from the JSON keys named on its fields and that can move
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor carry the
 * eight string fields in one fixed order, and CREATOR is how Android rebuilds an instance from a
 * Parcel. localId is outside both the JSON mapping and the Parcel, and callers set it through
 * setLocalId. Every JSON value, including "free" and "articleID", is kept as a String.
 */
package com.elleto.grants.services.models.investment_ideas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elleto.grants.services.models.BaseIssue;

public class ValleNoArticle implements Parcelable, BaseIssue {


	@SerializedName("company")
	public String mCompany;

	@SerializedName("tickersymbol")
	public String mTickersymbol;

	@SerializedName("issue")
	public String mIssue;

	@SerializedName("issueDate")
	public String mIssueDate;

	@SerializedName("free")
	public String mFree;

	@SerializedName("articleID")
	public String mArticleID;

	@SerializedName("issueID")
	public String mIssueID;

	@SerializedName("articleTitle")
	public String mArticleTitle;

	/**
	 * Not mapped by Gson and not written to the Parcel, so an instance rebuilt through CREATOR has
	 * 0 here until setLocalId is called.
	 */
	public long localId;


//================================================================================
//            Methods
//================================================================================

    public ValleNoArticle(Parcel in) {
		// Reads the eight strings in exactly the order writeToParcel writes them; swapping two
		// reads would put, for example, the ticker symbol into mCompany.
		mCompany = in.readString();
		mTickersymbol = in.readString();
		mIssue = in.readString();
		mIssueDate = in.readString();
        mFree = in.readString();
		mArticleID = in.readString();
		mIssueID = in.readString();
		mArticleTitle = in.readString();
    }

	@Override
	public int describeContents() {
		return 0;
	}

	public String getArticleID() {
		return mArticleID;
	}

	public String getArticleTitle() {
		return mArticleTitle;
	}

	public String getCompany() {
		return mCompany;
	}

	public String getFree() {
		return mFree;
	}

	public String getIssue() {
		return mIssue;
	}

	public String getIssueDate() {
		return mIssueDate;
	}

	public String getIssueID() {
		return mIssueID;
	}

	public long getLocalId() {
		return localId;
	}

	public String getTickersymbol() {
		return mTickersymbol;
	}

	public void setArticleID(String mArticleID) {
		this.mArticleID = mArticleID;
	}

	public void setArticleTitle(String mArticleTitle) {
		this.mArticleTitle = mArticleTitle;
	}

	public void setCompany(String mCompany) {
		this.mCompany = mCompany;
	}

	public void setFree(String mFree) {
		this.mFree = mFree;
	}

	public void setIssue(String mIssue) {
		this.mIssue = mIssue;
	}

	public void setIssueDate(String mIssueDate) {
		this.mIssueDate = mIssueDate;
	}

	public void setIssueID(String mIssueID) {
		this.mIssueID = mIssueID;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	public void setTickersymbol(String mTickersymbol) {
		this.mTickersymbol = mTickersymbol;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here defines the Parcel layout and must match the Parcel constructor read for
		// read.
		dest.writeString(mCompany);
		dest.writeString(mTickersymbol);
		dest.writeString(mIssue);
		dest.writeString(mIssueDate);
        dest.writeString(mFree);
		dest.writeString(mArticleID);
		dest.writeString(mIssueID);
		dest.writeString(mArticleTitle);
	}

	/**
	 * Android looks up this static field by name to rebuild instances; newArray only allocates an
	 * array whose slots are all null.
	 */
	public static final Parcelable.Creator<ValleNoArticle> CREATOR = new Parcelable.Creator<ValleNoArticle>(){

		public ValleNoArticle createFromParcel(Parcel in) {
			return new ValleNoArticle(in);
		}

		public ValleNoArticle[] newArray(int size) {
			return new ValleNoArticle[size];
		}
	};

}
