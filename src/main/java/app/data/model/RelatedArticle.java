/*
 * Room entity for related_articles, a link table joining two rows of articles. article_id and
 * related_article_id both reference articles.id with cascade delete, so removing either article
 * removes the link. Both columns are indexed, so links can be looked up from either side, and an
 * index number is stored for each link.
 */
package app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(
        tableName = "related_articles",
        indices = {
          @Index("article_id"), 
          @Index("related_article_id")
        },
        foreignKeys = {
          @ForeignKey(
            entity = Article2.class,
            parentColumns = "id",
            childColumns = "article_id",
            onDelete = ForeignKey.CASCADE
          ),
          @ForeignKey(
            entity = Article2.class,
            parentColumns = "id",
            childColumns = "related_article_id",
            onDelete = ForeignKey.CASCADE
          )
        }
)
public class RelatedArticle {
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "id")
  public long key;
  
  // Primitive longs on both ends, so each link must name two existing articles.
  @ColumnInfo(name = "article_id")
  public long articleId;
  
  @ColumnInfo(name = "index")
  public int index;
  
  @ColumnInfo(name = "related_article_id")
  public long relatedArticleId;
}
