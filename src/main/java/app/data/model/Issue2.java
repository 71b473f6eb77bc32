/*
 * Room entity for the issues table, with one row per issue. It holds a bit mask of flags, cartoon
 * dimensions, a pdf url and the id of a previous issue, and remote_id is indexed. Articles point
 * here by issue_id and are deleted with their issue.
 */
package app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(
    tableName = "issues",
    indices = {@Index(value = "remote_id")}
)
public class Issue2 {
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "id")
  public long key;

  @ColumnInfo(name = "remote_id")
  public String remoteId;

  // Bit mask tested by hasFlag.
  @ColumnInfo(name = "flags")
  public int flags;

  @ColumnInfo(name = "last_refresh_date")
  public long lastRefreshDate;

  @ColumnInfo(name = "date")
  public long date;

  @ColumnInfo(name = "volume")
  public String volume;

  @ColumnInfo(name = "number")
  public String number;

  @ColumnInfo(name = "cartoon")
  public String cartoon;

  @ColumnInfo(name = "cartoon_width")
  public int cartoonWidth;

  @ColumnInfo(name = "cartoon_height")
  public int cartoonHeight;

  // Plain long with no foreign key, so it defaults to 0 and need not match any row in issues.
  @ColumnInfo(name = "prev_issue_id")
  public long prevIssueId;

  @ColumnInfo(name = "pdf_url")
  public String pdfUrl;

  // True when any bit of flag is also set in flags. For example, with flags 5 (binary 101), flag 4
  // gives 4 & 5 = 4, so true, while flag 2 gives 0, so false.
  public boolean hasFlag(int flag) {
    return (flag & flags) != 0;
  }
}
