/*
 * Turns each row of a query result into a ReadRecord holding the row's read_date and, when the row
 * has issue data, an Issue2 built from its twelve issue columns. The query runs on the owner DAO's
 * database, so the statement passed in must select all twelve issue columns plus read_date. call()
 * never releases the statement, so call() can run again; only finalize releases it.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.data.entity.ReadRecord;
import app.data.model.Issue2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ReadRecordListCallable implements Callable<List<ReadRecord>> {
  /**
   * Stays acquired for the callable's whole life and is released only in finalize.
   */
  public final RoomSQLiteQuery statement;

  /**
   * Only its database field is used, to run the query.
   */
  public final IssuesDao_Impl owner;

  public ReadRecordListCallable(IssuesDao_Impl owner, RoomSQLiteQuery statement) {
    this.owner = owner;
    this.statement = statement;
  }

  @Override
  public List<ReadRecord> call() throws Exception {
    // getColumnIndexOrThrow throws on the first column the statement does not return, before any
    // row is read.
    Cursor cursor = owner.database.query(statement);
    try {
      int keyIndex = cursor.getColumnIndexOrThrow("id");
      int remoteIndex = cursor.getColumnIndexOrThrow("remote_id");
      int flagIndex = cursor.getColumnIndexOrThrow("flags");
      int refreshIndex = cursor.getColumnIndexOrThrow("last_refresh_date");
      int dateIndex = cursor.getColumnIndexOrThrow("date");
      int volumeIndex = cursor.getColumnIndexOrThrow("volume");
      int numberIndex = cursor.getColumnIndexOrThrow("number");
      int cartoonIndex = cursor.getColumnIndexOrThrow("cartoon");
      int cartoonWidthIndex = cursor.getColumnIndexOrThrow("cartoon_width");
      int cartoonHeightIndex = cursor.getColumnIndexOrThrow("cartoon_height");
      int prevIssueIndex = cursor.getColumnIndexOrThrow("prev_issue_id");
      int pdfUrlIndex = cursor.getColumnIndexOrThrow("pdf_url");
      int readdateIndex = cursor.getColumnIndexOrThrow("read_date");
      List<ReadRecord> list = new ArrayList<>(cursor.getCount());
      Issue2 item;
      while(cursor.moveToNext()) {
        // A row whose issue columns are all null carries no issue.
        if (cursor.isNull(keyIndex) && cursor.isNull(remoteIndex) && cursor.isNull(flagIndex) && cursor.isNull(refreshIndex)
                && cursor.isNull(dateIndex) && cursor.isNull(volumeIndex) && cursor.isNull(numberIndex) && cursor.isNull(cartoonIndex)
                && cursor.isNull(cartoonWidthIndex) && cursor.isNull(cartoonHeightIndex) && cursor.isNull(prevIssueIndex) && cursor.isNull(pdfUrlIndex)) {
          item = null;
        } else {
          // One non-null issue column is enough to reach this branch, and any other string columns
          // that are NULL then come back as null fields.
          item = new Issue2();
          item.key = cursor.getLong(keyIndex);
          item.remoteId = cursor.getString(remoteIndex);
          item.flags = cursor.getInt(flagIndex);
          item.lastRefreshDate = cursor.getLong(refreshIndex);
          item.date = cursor.getLong(dateIndex);
          item.volume = cursor.getString(volumeIndex);
          item.number = cursor.getString(numberIndex);
          item.cartoon = cursor.getString(cartoonIndex);
          item.cartoonWidth = cursor.getInt(cartoonWidthIndex);
          item.cartoonHeight = cursor.getInt(cartoonHeightIndex);
          item.prevIssueId = cursor.getLong(prevIssueIndex);
          item.pdfUrl = cursor.getString(pdfUrlIndex);
        }
        ReadRecord record = new ReadRecord();
        // read_date is read for every row, including rows with no issue, so each cursor row yields
        // one ReadRecord, in cursor order.
        record.readDate = cursor.getLong(readdateIndex);
        record.issue = item;
        list.add(record);
      }
      return list;
    } finally {
      cursor.close();
    }
  }

  @Override
  public void finalize() {
    statement.release();
  }
}
