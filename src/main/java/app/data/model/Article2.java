/*
 * Room entity for the articles table, with one row per article. Through issue_id each row belongs
 * to a row in issues, and deleting that issue deletes its articles by cascade. remote_id and
 * issue_id are indexed for lookups. Exhibit, related-article and highlight-reel rows reference
 * this table's id, so deleting an article also removes them.
 */
package app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(
    tableName = "articles",
    indices = {@Index(value = "remote_id"), @Index("issue_id")},
    foreignKeys = @ForeignKey(onDelete = ForeignKey.CASCADE,
        entity = Issue2.class, parentColumns = "id", childColumns = "issue_id")
)
public class Article2 {
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "id")
  public long key;

  // Boxed Long, so the column can hold null; a null issue_id passes the foreign key check without
  // a parent issue.
  @ColumnInfo(name = "issue_id")
  public Long issueId;

  @ColumnInfo(name = "remote_id")
  public String remoteId;

  @ColumnInfo(name = "index")
  public int index;

  @ColumnInfo(name = "last_refresh_date")
  public long lastRefreshDate;

  @ColumnInfo(name = "title")
  public String title;

  @ColumnInfo(name = "snippet")
  public String snippet;

  @ColumnInfo(name = "body")
  public String body;

  // Primitive columns default to 0 when never set, so 0 here means no value was stored.
  @ColumnInfo(name = "read_date")
  public long readDate;

  @ColumnInfo(name = "favorite")
  public int favorite;

  @ColumnInfo(name = "notes")
  public String notes;

  @ColumnInfo(name = "pdf_url")
  public String pdfUrl;

  @ColumnInfo(name = "favorites_index")
  public int favoritesIndex;

  @ColumnInfo(name = "notes_index")
  public int notesIndex;
}
