/*
 * Room entity for the podcasts table, with one row per episode. Each row holds title, description,
 * date, duration, file url and a byte size, and remote_id is indexed.
 */
package app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(
    tableName = "podcasts",
    indices = {@Index(value = "remote_id")}
)
public class Podcast {
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "id")
  public long key;

  // Primitive int, so it is never null and defaults to 0.
  @ColumnInfo(name = "remote_id")
  public int remoteId;

  @ColumnInfo(name = "title")
  public String title;

  @ColumnInfo(name = "description")
  public String description;

  @ColumnInfo(name = "date")
  public long date;

  @ColumnInfo(name = "duration")
  public long duration;

  @ColumnInfo(name = "file_url")
  public String fileUrl;

  // Stored as a text column rather than a number.
  @ColumnInfo(name = "bytes")
  public String bytes;
}
