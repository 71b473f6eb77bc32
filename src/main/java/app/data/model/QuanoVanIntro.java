/*
 * Room entity for the highlight_reel_intro table, holding an intro text and a call-to-action text;
 * the field callToAction maps to the column cta.
 */
package app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "highlight_reel_intro", indices = @Index("id"))
public class QuanoVanIntro {
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "id")
  public long key;

  @ColumnInfo(name = "intro")
  public String intro;

  @ColumnInfo(name = "cta")
  public String callToAction;
}
