/*
 * Room entity for the staff table, with one row per person; email, name, title and image may each
 * be null, and the id is generated on insert.
 */
package app.data.model;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "staff")
public class StaffMember {
  @ColumnInfo(name = "id")
  @PrimaryKey(autoGenerate = true)
  public long key;

  @Nullable
  @ColumnInfo(name = "email")
  public String email;

  @Nullable
  @ColumnInfo(name = "name")
  public String name;

  @Nullable
  @ColumnInfo(name = "title")
  public String title;

  @Nullable
  @ColumnInfo(name = "image")
  public String image;
}
