/*
 * Room entity for the about_info table. Each row holds one text string and an AboutInformationType
 * value, and the row id is generated on insert.
 */
package app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import app.model.Marker;

import com.elleto.grants.data.entities.AboutInformationType;

@Entity(tableName = "about_info")
public class AboutInfo2 {
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "id")
  public long key;

  @ColumnInfo(name = "info")
  public String info;

  /**
   * The column value is written and read back through the converter methods in Marker.
   */
  @ColumnInfo(name = "type")
  @TypeConverters(Marker.class)
  public AboutInformationType type;
}
