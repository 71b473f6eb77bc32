/*
 * Adds issue date, volume, number and notes columns to the inherited summary columns, so one Room
 * query row fills all of them.
 */
package app.data.entity;

import androidx.room.ColumnInfo;

public class ArticleDetail extends ArticleSummary {
    @ColumnInfo(name = "issue_date")
    public long issueDate;
    @ColumnInfo(name = "issue_volume")
    public String issueVolume;
    @ColumnInfo(name = "issue_number")
    public String issueNumber;
    @ColumnInfo(name = "notes")
    public String notes;

}
