package com.elleto.grants.data.views;

import java.util.List;

/**
 * One search result row. id is the local row id of the stored article, podcast or daily data,
 * chosen by type ("newsletter", "Podcast" or "ADG").
 */
public class ArticleSearch {
    public long id;
    public String type;
    public String title;
    public String subTitle;
    public String snippet;
    /** ADG only: the first line of every snippet paragraph. */
    public List<String> snippetHeadings;
    /** Article date in epoch milliseconds. */
    public long date;
    /** Newsletter only: issue number, volume and remote issue id. */
    public String issue;
    public String volume;
    public String issueId;
}
