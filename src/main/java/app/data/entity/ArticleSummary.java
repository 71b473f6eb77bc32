/*
 * Holds an article row's id, title, snippet and favorite columns as Room maps them by name;
 * favorite is stored as an int.
 */
package app.data.entity;

import androidx.room.ColumnInfo;

public class ArticleSummary {
    @ColumnInfo(name = "id")
    public long articleId;
    @ColumnInfo(name = "title")
    public String title;
    @ColumnInfo(name = "snippet")
    public String snippet;
    @ColumnInfo(name = "favorite")
    public int favorite;

}
