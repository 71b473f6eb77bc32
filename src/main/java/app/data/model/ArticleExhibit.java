/*
 * Room entity for article_exhibits, where each row holds a url, title, caption and index for one
 * article. Rows are removed by cascade when their article is deleted.
 */
package app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(
    tableName = "article_exhibits",
    indices = {@Index(value = "article_id")},
    foreignKeys = @ForeignKey(onDelete = ForeignKey.CASCADE,
        entity = Article2.class, parentColumns = "id", childColumns = "article_id")
)
public class ArticleExhibit {
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "id")
  public long key;

  // Primitive long under a foreign key, so every exhibit must reference an existing row in
  // articles.
  @ColumnInfo(name = "article_id")
  public long articleId;

  @ColumnInfo(name = "index")
  public int index;

  @ColumnInfo(name = "url")
  public String url;

  @ColumnInfo(name = "title")
  public String title;

  @ColumnInfo(name = "caption")
  public String caption;
}
