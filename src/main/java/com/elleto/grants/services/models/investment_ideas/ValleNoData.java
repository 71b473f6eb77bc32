/*
 * Gson target for one page of article entries: counterPage and count come straight from the JSON,
 * and the entries land in valleNoList. Plain getters and setters expose all three.
 */
package com.elleto.grants.services.models.investment_ideas;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ValleNoData {

	@SerializedName("counterPage")
	public int counterPage;

	@SerializedName("count")
	public int count;

	/**
	 * Gson uses the implicit no-argument constructor, so this empty list remains when the
	 * "articles" key is missing.
	 */
	@SerializedName("articles")
	public ArrayList<ValleNoArticle> valleNoList = new ArrayList<ValleNoArticle>();


    //================================================================================
    //            Methods
    //================================================================================

    public int getCount() {
        return count;
    }

    public int getCounterPage() {
        return counterPage;
    }

    public ArrayList<ValleNoArticle> getValleNoList() {
        return valleNoList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCounterPage(int counterPage) {
        this.counterPage = counterPage;
    }

    public void setValleNoList(ArrayList<ValleNoArticle> valleNoList) {
        this.valleNoList = valleNoList;
    }
}
