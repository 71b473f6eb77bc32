/*
 * Room entity for highlight_reel_articles. Each row stores a position, a title, a snippet, a date
 * and an article id, with position and article_id indexed. Deleting the referenced article removes
 * the row by cascade.
 */
package app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(
  tableName = "highlight_reel_articles",
  indices = {@Index("position"), @Index("article_id")},
  foreignKeys = @ForeignKey(onDelete = ForeignKey.CASCADE,
    entity = Article2.class, parentColumns = "id", childColumns = "article_id")
)
public class QuanoVanArticle2 {
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "id")
  public long key;

  @ColumnInfo(name = "position")
  public int position;

  // Non-null long under a foreign key, so it must match an existing article id.
  @ColumnInfo(name = "article_id")
  public long articleId;

  @ColumnInfo(name = "title")
  public String title;

  @ColumnInfo(name = "snippet")
  public String snippet;

  @ColumnInfo(name = "date")
  public long date;
}
