/*
 * Gson holder for a page of archive articles and a total count.
 */
package com.elleto.grants.services.models.archives;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ArticlesBaseData  {

    @SerializedName("articles")
    public ArrayList<ArchiveArticle> articles = new ArrayList<>();

    /**
     * A primitive, so it is 0 when the key is missing.
     */
    @SerializedName("count")
    public int count;

    /**
     * getData and setData reach the articles list.
     */
    public ArrayList<ArchiveArticle> getData() {
        return articles;
    }

    public void setData(ArrayList<ArchiveArticle> articles) {
        this.articles = articles;
    }

}
