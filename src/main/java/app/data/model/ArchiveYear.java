/*
 * Room entity for the archive_year table, which stores one year per row along with a last-updated
 * time.
 */
package app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "archive_year", indices = @Index("id"))
public class ArchiveYear {
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "id")
  public long key;

  /**
   * Stays 0 on rows built through the no-argument constructor until it is set.
   */
  @ColumnInfo(name = "last_updated")
  public long lastUpdated = 0;

  @ColumnInfo(name = "year")
  public int year;

  public ArchiveYear() {
  }

  @Ignore
  public ArchiveYear(int year, long lastUpdated) {
    this.year = year;
    this.lastUpdated = lastUpdated;
  }
}
