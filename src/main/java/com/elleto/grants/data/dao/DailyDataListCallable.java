/*
 * Maps every row of a prepared daily_data query to a DailyData, returning an empty list when there
 * are no rows. The cursor is closed after each call, while the statement stays bound for repeated
 * calls and is released only in finalize. No transaction is opened.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.data.model.DailyData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DailyDataListCallable implements Callable<List<DailyData>> {
  private final RoomSQLiteQuery statement;

  private final AlmostDailyDataDao_Impl dao;

  public DailyDataListCallable(AlmostDailyDataDao_Impl dao, RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public void finalize() {
    statement.release();
  }

  @Override
  public List<DailyData> call() throws Exception {
    final Cursor _cursor = dao.database.query(statement);
    try {
      // Columns are looked up by name once per call, so a query that lacks any of the four throws
      // before any row is read.
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLastRefreshDate = _cursor.getColumnIndexOrThrow("last_refresh_date");
      final int _cursorIndexOfRemoteId = _cursor.getColumnIndexOrThrow("remote_id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      // Sized from the row count up front so adding never grows the list.
      final List<DailyData> _result = new ArrayList<DailyData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DailyData _item;
        _item = new DailyData();
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        _item.key = _tmpKey;
        final long _tmpLastRefreshDate;
        _tmpLastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
        _item.lastRefreshDate = _tmpLastRefreshDate;
        final Integer _tmpRemoteId;
        // A NULL remote_id becomes null rather than 0; the other three fields are primitive longs.
        if (_cursor.isNull(_cursorIndexOfRemoteId)) {
          _tmpRemoteId = null;
        } else {
          _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        }
        _item.remoteId = _tmpRemoteId;
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.date = _tmpDate;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
