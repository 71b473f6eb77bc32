/*
 * Builds the list emitted by observeArticleBydId, whose RxRoom Flowable invokes call() again after
 * changes to daily_data or almost_daily_articles. Each run reads the daily rows and their articles
 * within one transaction. It maps rows first, with an empty article list per distinct id, then
 * lets attachArticles fill those lists in place. Every run reuses the same bound statement, so it
 * is released only in finalize.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomSQLiteQuery;

import com.elleto.grants.data.entities.AlmostDailyArticle;
import app.data.model.DailyArticleRelation;
import app.data.model.DailyData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DailyArticleRelationListCallable implements Callable<List<DailyArticleRelation>> {
  private final RoomSQLiteQuery statement;

  private final AlmostDailyDataDao_Impl dao;

  public DailyArticleRelationListCallable(AlmostDailyDataDao_Impl dao,
      RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public void finalize() {
    // Release waits for garbage collection because each re-run of call() needs the statement still
    // bound.
    statement.release();
  }

  @Override
  public List<DailyArticleRelation> call() throws Exception {
    dao.database.beginTransaction();
    try {
      final Cursor _cursor = dao.database.query(statement);
      try {
        final ArrayMap<Long, ArrayList<AlmostDailyArticle>> _collectionArticles = new ArrayMap<Long, ArrayList<AlmostDailyArticle>>();
        final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("id");
        final int _cursorIndexOfLastRefreshDate = _cursor.getColumnIndexOrThrow("last_refresh_date");
        final int _cursorIndexOfRemoteId = _cursor.getColumnIndexOrThrow("remote_id");
        final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
        // Sized to the row count so adding each relation never grows the list.
        final List<DailyArticleRelation> _result = new ArrayList<DailyArticleRelation>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          ArrayList<AlmostDailyArticle> _tmpArticlesCollection;
          final DailyData _tmpDaily;
          final long _tmpKeyId;
          // Only a row with all four columns NULL maps to a null daily; any other row builds a
          // DailyData, with a NULL remote_id kept as null.
          if ((_cursor.isNull(_cursorIndexOfKey) && _cursor.isNull(_cursorIndexOfLastRefreshDate) && _cursor.isNull(_cursorIndexOfRemoteId) && _cursor.isNull(_cursorIndexOfDate))) {
            _tmpDaily = null;
          } else {
            _tmpDaily = new DailyData();
            _tmpDaily.key = _cursor.getLong(_cursorIndexOfKey);
            _tmpDaily.lastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
            final Integer _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
            }
            _tmpDaily.remoteId = _tmpRemoteId;
            _tmpDaily.date = _cursor.getLong(_cursorIndexOfDate);
          }
          final DailyArticleRelation _item = new DailyArticleRelation();
          if (!_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKeyId = _cursor.getLong(_cursorIndexOfKey);
            // One list per distinct id: a repeated id reuses the list already in the map, so its
            // articles are attached once.
            _tmpArticlesCollection = _collectionArticles.get(_tmpKeyId);
            if (_tmpArticlesCollection == null) {
              _tmpArticlesCollection = new ArrayList<AlmostDailyArticle>();
              _collectionArticles.put(_tmpKeyId, _tmpArticlesCollection);
            }
            _item.article = _tmpArticlesCollection;
          }
          _item.daily = _tmpDaily;
          _result.add(_item);
        }
        // Runs only after the loop so every list exists; if it throws, the transaction ends
        // without being marked successful.
        dao.attachArticles(_collectionArticles);
        dao.database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
      }
    } finally {
      dao.database.endTransaction();
    }
  }
}
