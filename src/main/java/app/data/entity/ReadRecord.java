/*
 * Embeds an Issue2 row's columns and adds the read_date column as a long.
 */
package app.data.entity;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;

import app.data.model.Issue2;

public class ReadRecord {
    @Embedded
    public Issue2 issue;
    @ColumnInfo(name = "read_date")
    public long readDate;
}
