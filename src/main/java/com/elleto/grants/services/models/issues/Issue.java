/*
 * Holds one issue and its articles, built three ways: Gson fills it from JSON keys, the Cursor
 * constructor fills a subset from a database row, and the Parcel constructor rebuilds it from what
 * writeToParcel wrote. The Parcel layout is the seven strings in a fixed order followed by the
 * article list, so the constructor and writeToParcel must change together. CREATOR is how Android
 * rebuilds an Issue from a Parcel.
 */
package com.elleto.grants.services.models.issues;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elleto.grants.services.models.BaseIssue;

import java.util.ArrayList;

public class Issue implements Parcelable, BaseIssue{


//================================================================================
//            Properties
//================================================================================

    @SerializedName("articles")
    public ArrayList<IssuesArticle> articles = new ArrayList<IssuesArticle>();

	@SerializedName("issueID")
	public String issueID;

	@SerializedName("printablePDF")
	public String printablePDF;

	@SerializedName("issueDate")
	public String issueDate;

	@SerializedName("issueVolumeNumber")
	public String issueVolumeNumber;

	@SerializedName("issue")
	public String issue;

	@SerializedName("issueCartoon")
	public String issueCartoon;

	@SerializedName("PDFUrl")
	public String pDFUrl;


//================================================================================
//            Methods
//================================================================================

	public Issue(Cursor cursor, int issueIdInt) {
		// Only the id, issue, volume number and date come from the row; the other strings stay
		// null and articles keeps the empty list from its initializer. The cursor must already sit
		// on a row, and ISSUE must be non-null because its length is read.
		setIssueID(String.valueOf(issueIdInt));
		String issueString = cursor.getString(cursor.getColumnIndex("ISSUE"));
		// single-digit issue numbers are zero-padded
		if (issueString.length() <= 1){
			// For example, "7" becomes "07", while "12" is left as it is.
			issueString = "0" + issueString;
		}
		setIssue(issueString);
		// The volume is read as an int and turned back into text, so a stored 3 becomes "3".
		setIssueVolumeNumber(String.valueOf(cursor.getInt(cursor.getColumnIndex("ISSUE_VOLUME_NUMBER"))));
		setIssueDate(String.valueOf(cursor.getString(cursor.getColumnIndex("ISSUE_DATE"))));
	}

    /**
     * Reads in writeToParcel's order: seven strings, then the list, which replaces the default
     * empty list.
     */
    public Issue(Parcel in) {
		issueID = in.readString();
		printablePDF = in.readString();
        issueDate = in.readString();
        issueVolumeNumber = in.readString();
        issue = in.readString();
        issueCartoon = in.readString();
        pDFUrl = in.readString();
		articles = new ArrayList<IssuesArticle>();
        // readList rebuilds each element through the CREATOR of the class name that writeList
        // stored with it, so the elements come back as IssuesArticle.
        in.readList(articles, Article.class.getClassLoader());
    }

	@Override
	public int describeContents() {
		return 0;
	}

	public ArrayList<IssuesArticle> getArticles() {
        return articles;
    }

    public String getIssue() {
        return issue;
    }

    public String getIssueCartoon() {
        return issueCartoon;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getIssueID() {
        return issueID;
    }

    public String getIssueVolumeNumber() {
        return issueVolumeNumber;
    }

    public String getPrintablePDF() {
        return printablePDF;
    }

    public String getpDFUrl() {
        return pDFUrl;
    }

    public void setArticles(ArrayList<IssuesArticle> articles) {
        this.articles = articles;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setIssueCartoon(String issueCartoon) {
        this.issueCartoon = issueCartoon;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setIssueID(String issueID) {
        this.issueID = issueID;
    }

    public void setIssueVolumeNumber(String issueVolumeNumber) {
        this.issueVolumeNumber = issueVolumeNumber;
    }

    public void setPrintablePDF(String printablePDF) {
        this.printablePDF = printablePDF;
    }

    public void setpDFUrl(String pDFUrl) {
        this.pDFUrl = pDFUrl;
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the Parcel layout and must stay identical to the Parcel
		// constructor.
		dest.writeString(issueID);
        dest.writeString(printablePDF);
        dest.writeString(issueDate);
        dest.writeString(issueVolumeNumber);
        dest.writeString(issue);
        dest.writeString(issueCartoon);
        dest.writeString(pDFUrl);
        // writeList writes the list size and then, for each article, its class name followed by
        // its writeToParcel output.
        dest.writeList(articles);
	}

    /**
     * Android finds this static field to rebuild an Issue; newArray only allocates an array of
     * null slots.
     */
    public static final Parcelable.Creator<Issue> CREATOR = new Parcelable.Creator<Issue>(){

        public Issue createFromParcel(Parcel in) {
            return new Issue(in);
        }

        public Issue[] newArray(int size) {
            return new Issue[size];
        }
    };
}
