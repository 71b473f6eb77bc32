/*
 * Runs an issues query and turns each row into a new Issue2, returning them in cursor order. The
 * owner's database performs the query synchronously on the calling thread, and this object keeps
 * the RoomSQLiteQuery until garbage collection. Column positions are resolved by name once per
 * call, before the row loop.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.data.model.Issue2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps each row of an issues query (all twelve columns) to an Issue2. The statement is released
 * only in finalize, so call can run more than once.
 */
public class IssueListCallable implements Callable<List<Issue2>> {
  public final RoomSQLiteQuery statement;

  public final IssuesDao_Impl owner;

  public IssueListCallable(IssuesDao_Impl owner, RoomSQLiteQuery statement) {
    this.owner = owner;
    this.statement = statement;
  }

  @Override
  public List<Issue2> call() throws Exception {
    final Cursor _cursor = owner.database.query(statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if any column is missing, so the
      // query must select all twelve names.
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRemoteId = _cursor.getColumnIndexOrThrow("remote_id");
      final int _cursorIndexOfFlags = _cursor.getColumnIndexOrThrow("flags");
      final int _cursorIndexOfLastRefreshDate = _cursor.getColumnIndexOrThrow("last_refresh_date");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfVolume = _cursor.getColumnIndexOrThrow("volume");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfCartoon = _cursor.getColumnIndexOrThrow("cartoon");
      final int _cursorIndexOfCartoonWidth = _cursor.getColumnIndexOrThrow("cartoon_width");
      final int _cursorIndexOfCartoonHeight = _cursor.getColumnIndexOrThrow("cartoon_height");
      final int _cursorIndexOfPrevIssueId = _cursor.getColumnIndexOrThrow("prev_issue_id");
      final int _cursorIndexOfPdfUrl = _cursor.getColumnIndexOrThrow("pdf_url");
      // Presized from getCount. A query with no rows gives an empty list, not null or an
      // exception.
      final List<Issue2> _result = new ArrayList<Issue2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Issue2 _item = new Issue2();
        _item.key = _cursor.getLong(_cursorIndexOfKey);
        _item.remoteId = _cursor.getString(_cursorIndexOfRemoteId);
        _item.flags = _cursor.getInt(_cursorIndexOfFlags);
        _item.lastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
        _item.date = _cursor.getLong(_cursorIndexOfDate);
        _item.volume = _cursor.getString(_cursorIndexOfVolume);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.cartoon = _cursor.getString(_cursorIndexOfCartoon);
        _item.cartoonWidth = _cursor.getInt(_cursorIndexOfCartoonWidth);
        _item.cartoonHeight = _cursor.getInt(_cursorIndexOfCartoonHeight);
        _item.prevIssueId = _cursor.getLong(_cursorIndexOfPrevIssueId);
        _item.pdfUrl = _cursor.getString(_cursorIndexOfPdfUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The finally block closes the cursor even when a column lookup or mapping throws.
      _cursor.close();
    }
  }

  @Override
  public void finalize() {
    // The query goes back to Room's pool only here, at collection time.
    statement.release();
  }
}
