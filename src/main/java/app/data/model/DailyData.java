/*
 * Room entity for the daily_data table, with one row per date, an indexed remote id and a last
 * refresh time.
 */
package app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "daily_data",
  indices = {@Index(value = "remote_id")})
public class DailyData {
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "id")
  public long key;

  @ColumnInfo(name = "last_refresh_date")
  public long lastRefreshDate;

  // Boxed Integer, so remote_id may be null.
  @ColumnInfo(name = "remote_id")
  public Integer remoteId;

  @ColumnInfo(name = "date")
  public long date;
}
