/*
 * Stores and reads daily_data rows through Room and joins them with their almost_daily_articles
 * rows. The constructor builds three adapters that bind a DailyData's fields into insert, delete
 * and update SQL, and insertAll and runInTransaction wrap their work in one transaction.
 * observeArticleBydId hands a bound query to DailyArticleRelationListCallable. That callable maps
 * the daily rows, gives each id an empty article list, then calls attachArticles here to fill
 * those lists in place. The database field is public so the callable classes in this package can
 * query and open transactions through it.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.dao.DailyDataDao;
import com.elleto.grants.data.entities.AlmostDailyArticle;
import app.data.model.DailyArticleRelation;
import app.data.model.DailyData;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Implementation of DailyDataDao over the daily_data table. Each adapter's bind positions
 * must follow the column order in its own SQL string.
 */
public final class AlmostDailyDataDao_Impl extends DailyDataDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter __insertionAdapterOfDailyData;

  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfDailyData;

  public final EntityDeletionOrUpdateAdapter __updateAdapterOfDailyData;

  public AlmostDailyDataDao_Impl(RoomDatabase database) {
    this.database = database;
    this.__insertionAdapterOfDailyData = new EntityInsertionAdapter<DailyData>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL instead of 0 for id, so an entity whose key is still 0 does not
        // claim id 0; with OR ABORT, a non-zero key that already exists makes the insert fail.
        return "INSERT OR ABORT INTO `daily_data`(`id`,`last_refresh_date`,`remote_id`,`date`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DailyData value) {
        SupportSQLiteStatement statement = stmt;
        statement.bindLong(1, value.key);
        statement.bindLong(2, value.lastRefreshDate);
        // remoteId is a boxed Integer, so null is bound as SQL NULL; passing it to bindLong would
        // unbox it and throw NullPointerException.
        if (value.remoteId == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, value.remoteId);
        }
        statement.bindLong(4, value.date);
      }
    };
    this.__deletionAdapterOfDailyData = new EntityDeletionOrUpdateAdapter<DailyData>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `daily_data` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DailyData value) {
        stmt.bindLong(1, value.key);
      }
    };
    this.__updateAdapterOfDailyData = new EntityDeletionOrUpdateAdapter<DailyData>(database) {
      @Override
      public String createQuery() {
        // The first four placeholders set new values and the fifth picks the row. Both id
        // positions get value.key, so a row is rewritten under its own id, and an entity with no
        // matching row updates nothing.
        return "UPDATE OR ABORT `daily_data` SET `id` = ?,`last_refresh_date` = ?,`remote_id` = ?,`date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DailyData value) {
        SupportSQLiteStatement statement = stmt;
        statement.bindLong(1, value.key);
        statement.bindLong(2, value.lastRefreshDate);
        if (value.remoteId == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, value.remoteId);
        }
        statement.bindLong(4, value.date);
        statement.bindLong(5, value.key);
      }
    };
  }

  @Override
  public long[] insertAll(Collection<DailyData> dailiesData) {
    // All inserts share one transaction. If any row aborts, the exception skips
    // setTransactionSuccessful, endTransaction rolls back the rows already inserted, and the
    // exception reaches the caller. The returned ids follow the collection's iteration order.
    database.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfDailyData.insertAndReturnIdsArray(dailiesData);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public DailyData findByRemoteId(Integer remoteId) {
    final String _sql = "select * from daily_data where remote_id = ?";
    // Takes a pooled query object sized for one argument; the finally block releases it after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // In SQL remote_id = NULL is never true, so a null argument matches no row and the method
    // returns null.
    if (remoteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, remoteId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLastRefreshDate = _cursor.getColumnIndexOrThrow("last_refresh_date");
      final int _cursorIndexOfRemoteId = _cursor.getColumnIndexOrThrow("remote_id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final DailyData _result;
      // Only the first row is read; the query has no ORDER BY, so if several rows share a
      // remote_id, which one is returned is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new DailyData();
        _result.key = _cursor.getLong(_cursorIndexOfKey);
        _result.lastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
        final Integer _tmpRemoteId;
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
      _statement.release();
    }
  }

  @Override
  public void runInTransaction(Runnable _runnable) {
    // Any exception from the runnable skips setTransactionSuccessful, so everything it wrote is
    // rolled back when endTransaction runs.
    database.beginTransaction();
    try {
      _runnable.run();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Flowable<List<DailyArticleRelation>> observeArticleBydId(long id) {
    final String _sql = "select * from daily_data where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The Flowable re-runs the callable whenever either listed table changes, so article edits
    // also produce a new list; the statement is not released here because the callable reuses it
    // on each run.
    return RxRoom.createFlowable(database, new String[]{"almost_daily_articles", "daily_data"},
        new DailyArticleRelationListCallable(this, _statement));
  }

  /**
   * Fills each list in _map with the article rows whose data_id equals its key. Callers pass lists
   * already attached to result objects, so adding here updates those results in place; keys
   * without articles keep an empty list.
   */
  public final void attachArticles(ArrayMap<Long, ArrayList<AlmostDailyArticle>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are split into batches of at most 999 keys
    if (_map.size() > 999) {
      ArrayMap<Long, ArrayList<AlmostDailyArticle>> _tmpInnerMap = new ArrayMap<>(999);
      int _tmpIndex = 0;
      int _limit = _map.size();
      int _tmpInnerIndex = 0;
      while (_tmpIndex < _limit) {
        // The batch maps hold the same list objects as _map, so articles added during a batch land
        // in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_tmpIndex), _map.valueAt(_tmpIndex));
        _tmpIndex++;
        _tmpInnerIndex++;
        if (_tmpInnerIndex == 999) {
          attachArticles(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<>(999);
          _tmpInnerIndex = 0;
        }
      }
      if (_tmpInnerIndex > 0) {
        attachArticles(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`data_id`,`body`,`index`,`title`,`summary`,`ad` FROM `almost_daily_articles` WHERE `data_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // Adds one placeholder per key, for example ?,?,? for three keys, so the argument count below
    // equals the key count.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = database.query(_stmt);
    try {
      final int _itemKeyIndex = _cursor.getColumnIndex("data_id");
      // Without a data_id column no row can be matched to a key, so the lists are left as they
      // are.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDataId = _cursor.getColumnIndexOrThrow("data_id");
      final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfAd = _cursor.getColumnIndexOrThrow("ad");
      while(_cursor.moveToNext()) {
        // Rows with a NULL data_id, or whose data_id is not a key of _map, are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final Long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<AlmostDailyArticle> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final AlmostDailyArticle _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpDataId;
            _tmpDataId = _cursor.getLong(_cursorIndexOfDataId);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            final int _tmpIndex_1;
            _tmpIndex_1 = _cursor.getInt(_cursorIndexOfIndex);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpSummary;
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            final String _tmpAd;
            _tmpAd = _cursor.getString(_cursorIndexOfAd);
            _item_1 = new AlmostDailyArticle();
            _item_1.setId(_tmpId);
            _item_1.setDataId(_tmpDataId);
            _item_1.setBody(_tmpBody);
            _item_1.setIndex(_tmpIndex_1);
            _item_1.setTitle(_tmpTitle);
            _item_1.setSummary(_tmpSummary);
            _item_1.setAd(_tmpAd);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
