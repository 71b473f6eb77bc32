/*
 * Room query result that pairs one daily_data row with every AlmostDailyArticle whose data_id
 * equals that row's id.
 */
package app.data.model;

import androidx.room.Embedded;
import androidx.room.Ignore;
import androidx.room.Relation;

import com.elleto.grants.data.entities.AlmostDailyArticle;

import java.util.List;

public class DailyArticleRelation {
  @Embedded
  public DailyData daily;
  @Relation(parentColumn = "id", entityColumn = "data_id")
  public List<AlmostDailyArticle> article;
  /**
   * Ignored by Room, so pos stays 0 on results Room builds and is set only through the int
   * constructor.
   */
  @Ignore
  public int pos = 0;
  
  public DailyArticleRelation() {
  }
  
  public DailyArticleRelation(int pos) {
    this.pos = pos;
  }
}
