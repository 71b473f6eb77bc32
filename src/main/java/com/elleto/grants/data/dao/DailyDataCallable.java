/*
 * Maps the first row of a prepared daily_data query to a DailyData, or returns null when the query
 * yields no rows. It opens no transaction, and the bound statement is kept for repeated calls
 * until finalize releases it.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.data.model.DailyData;

import java.util.concurrent.Callable;

public class DailyDataCallable implements Callable<DailyData> {
  private final RoomSQLiteQuery statement;

  private final AlmostDailyDataDao_Impl dao;

  public DailyDataCallable(AlmostDailyDataDao_Impl dao, RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public void finalize() {
    statement.release();
  }

  @Override
  public DailyData call() throws Exception {
    final Cursor _cursor = dao.database.query(statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLastRefreshDate = _cursor.getColumnIndexOrThrow("last_refresh_date");
      final int _cursorIndexOfRemoteId = _cursor.getColumnIndexOrThrow("remote_id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final DailyData _result;
      // Rows after the first are ignored; column indexes are looked up before this, so a missing
      // column throws even on an empty result.
      if(_cursor.moveToFirst()) {
        _result = new DailyData();
        _result.key = _cursor.getLong(_cursorIndexOfKey);
        _result.lastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
        final Integer _tmpRemoteId;
        // remote_id is the only column mapped to a nullable field, so NULL stays null here.
        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
          _tmpRemoteId = null;
        } else {
          _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        }
        _result.remoteId = _tmpRemoteId;
        _result.date = _cursor.getLong(_cursorIndexOfDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
