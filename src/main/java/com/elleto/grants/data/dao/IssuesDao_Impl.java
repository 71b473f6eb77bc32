/*
 * Maps Issue2 and ArchiveYear objects to and from the issues and archive_year tables through Room.
 * Insertion and update adapters turn each object's fields into positional SQL parameters, and the
 * query methods read cursor columns back into fresh Issue2 objects. insertAll, updateIssues and
 * runInTransaction wrap their work in one database transaction, so an exception part-way rolls the
 * whole batch back. observeByFlags returns a Flowable that Room re-queries whenever the issues
 * table changes, while findByFlags and findById run once on the calling thread.
 * ReadRecordListCallable reads the public database field through its owner to run its own query.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.sqlite.db.SupportSQLiteStatement;


import app.data.dao.IssueDao;
import app.data.model.ArchiveYear;
import app.data.model.Issue2;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class IssuesDao_Impl extends IssueDao {
  /**
   * Shared by every adapter, query and transaction here, and read by ReadRecordListCallable
   * through its owner reference.
   */
  public final RoomDatabase database;

  /**
   * Writes one issues row per Issue2. Parameter positions 1 to 12 in bind follow the column order
   * of its INSERT, so a new column has to be added to both at the same position.
   */
  public final EntityInsertionAdapter issueInsertionAdapter;

  /**
   * Writes one archive_year row per ArchiveYear, binding key, year and lastUpdated to positions 1
   * to 3 in the INSERT's column order.
   */
  public final EntityInsertionAdapter archiveYearInsertionAdapter;

  /**
   * Rewrites every column of the issues row whose id equals the object's key. An object whose key
   * matches no row changes nothing.
   */
  public final EntityDeletionOrUpdateAdapter issueUpdateAdapter;

  /**
   * Rewrites the archive_year row whose id equals the object's key, with the same three fields the
   * insert uses.
   */
  public final EntityDeletionOrUpdateAdapter archiveYearUpdateAdapter;

  public IssuesDao_Impl(RoomDatabase database) {
    this.database = database;
    this.issueInsertionAdapter = new EntityInsertionAdapter<Issue2>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a key of 0 into NULL, so an object with key 0 is inserted without an
        // explicit id of 0. Under OR ABORT a constraint clash fails the statement, and inside
        // insertAll the exception rolls back the whole batch.
        return "INSERT OR ABORT INTO `issues`(`id`,`remote_id`,`flags`,`last_refresh_date`,`date`,`volume`,`number`,`cartoon`,`cartoon_width`,`cartoon_height`,`prev_issue_id`,`pdf_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Issue2 value) {
        SupportSQLiteStatement program = stmt;
        program.bindLong(1, value.key);

        // Each String field is bound as SQL NULL when it is null. The numeric fields always go
        // through bindLong.
        if (value.remoteId == null) {
          program.bindNull(2);
        } else {
          program.bindString(2, value.remoteId);
        }

        program.bindLong(3, value.flags);

        program.bindLong(4, value.lastRefreshDate);

        program.bindLong(5, value.date);

        if (value.volume == null) {
          program.bindNull(6);
        } else {
          program.bindString(6, value.volume);
        }

        if (value.number == null) {
          program.bindNull(7);
        } else {
          program.bindString(7, value.number);
        }

        if (value.cartoon == null) {
          program.bindNull(8);
        } else {
          program.bindString(8, value.cartoon);
        }

        program.bindLong(9, value.cartoonWidth);

        program.bindLong(10, value.cartoonHeight);

        program.bindLong(11, value.prevIssueId);

        if (value.pdfUrl == null) {
          program.bindNull(12);
        } else {
          program.bindString(12, value.pdfUrl);
        }
      }
    };
    this.archiveYearInsertionAdapter = new EntityInsertionAdapter<ArchiveYear>(database) {
      @Override
      public String createQuery() {
        // Same nullif rule as the issues insert: a key of 0 is sent as NULL instead of as id 0.
        return "INSERT OR ABORT INTO `archive_year`(`id`,`year`,`last_updated`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArchiveYear value) {
        SupportSQLiteStatement program = stmt;
        program.bindLong(1, value.key);

        program.bindLong(2, value.year);

        program.bindLong(3, value.lastUpdated);
      }
    };
    // The deletion adapter is built but never kept.
    new EntityDeletionOrUpdateAdapter<Issue2>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `issues` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Issue2 value) {
        stmt.bindLong(1, value.key);
      }
    };
    this.issueUpdateAdapter = new EntityDeletionOrUpdateAdapter<Issue2>(database) {
      @Override
      public String createQuery() {
        // The id is both set (position 1) and matched (position 13) from the same key, so the row
        // keeps its id. The other eleven columns are overwritten with the object's values, null
        // strings included.
        return "UPDATE OR ABORT `issues` SET `id` = ?,`remote_id` = ?,`flags` = ?,`last_refresh_date` = ?,`date` = ?,`volume` = ?,`number` = ?,`cartoon` = ?,`cartoon_width` = ?,`cartoon_height` = ?,`prev_issue_id` = ?,`pdf_url` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Issue2 value) {
        SupportSQLiteStatement program = stmt;
        program.bindLong(1, value.key);

        if (value.remoteId == null) {
          program.bindNull(2);
        } else {
          program.bindString(2, value.remoteId);
        }

        program.bindLong(3, value.flags);

        program.bindLong(4, value.lastRefreshDate);

        program.bindLong(5, value.date);

        if (value.volume == null) {
          program.bindNull(6);
        } else {
          program.bindString(6, value.volume);
        }

        if (value.number == null) {
          program.bindNull(7);
        } else {
          program.bindString(7, value.number);
        }

        if (value.cartoon == null) {
          program.bindNull(8);
        } else {
          program.bindString(8, value.cartoon);
        }

        program.bindLong(9, value.cartoonWidth);

        program.bindLong(10, value.cartoonHeight);

        program.bindLong(11, value.prevIssueId);

        if (value.pdfUrl == null) {
          program.bindNull(12);
        } else {
          program.bindString(12, value.pdfUrl);
        }

        // Fills the WHERE id = ? clause. Without it the parameter would stay NULL, and id = NULL
        // matches no row.
        program.bindLong(13, value.key);
      }
    };
    this.archiveYearUpdateAdapter = new EntityDeletionOrUpdateAdapter<ArchiveYear>(database) {
      @Override
      public String createQuery() {
        // Position 4 is the WHERE key and repeats position 1, as in the issues update.
        return "UPDATE OR ABORT `archive_year` SET `id` = ?,`year` = ?,`last_updated` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArchiveYear value) {
        SupportSQLiteStatement program = stmt;
        program.bindLong(1, value.key);

        program.bindLong(2, value.year);

        program.bindLong(3, value.lastUpdated);

        program.bindLong(4, value.key);
      }
    };
  }

  @Override
  public long[] insertAll(Collection<Issue2> issues) {
    // The ids come back in the collection's iteration order. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction discards every row of this call.
    database.beginTransaction();
    try {
      long[] ids = issueInsertionAdapter.insertAndReturnIdsArray(issues);
      database.setTransactionSuccessful();
      return ids;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Flowable<List<Issue2>> observeByFlags(int flags) {
    // The same flags value is bound twice, so a row matches only when it has every bit of the
    // argument set. With flags = 5, a row with flags 7 passes (7&5 = 5) but one with flags 4 does
    // not (4&5 = 4). An argument of 0 matches every row. Results come newest date first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from issues where (flags&?)=? order by date desc", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, flags);
    _argIndex = 2;
    _statement.bindLong(_argIndex, flags);
    // Room runs the callable again each time the issues table changes. The statement is therefore
    // reused across runs and released only in finalize, not after the first query.
    return RxRoom.createFlowable(database, new String[]{"issues"}, new Callable<List<Issue2>>() {
      @Override
      public List<Issue2> call() throws Exception {
        final Cursor _cursor = database.query(_statement);
        try {
          // Column indices are looked up once per run. getColumnIndexOrThrow throws when the
          // result lacks a column, so the SELECT must keep returning every column mapped below.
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
          // The list is presized to the row count; no matching rows gives an empty list, not null.
          final List<Issue2> _result = new ArrayList<Issue2>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Issue2 _item;
            _item = new Issue2();
            final long _tmpKey;
            _tmpKey = _cursor.getLong(_cursorIndexOfKey);
            _item.key = _tmpKey;
            final String _tmpRemoteId;
            // getString gives null for a NULL column, which mirrors the NULL binding of null
            // strings on insert and update.
            _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            _item.remoteId = _tmpRemoteId;
            final int _tmpFlags;
            _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
            _item.flags = _tmpFlags;
            final long _tmpLastRefreshDate;
            _tmpLastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
            _item.lastRefreshDate = _tmpLastRefreshDate;
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item.date = _tmpDate;
            final String _tmpVolume;
            _tmpVolume = _cursor.getString(_cursorIndexOfVolume);
            _item.volume = _tmpVolume;
            final String _tmpNumber;
            _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
            _item.number = _tmpNumber;
            final String _tmpCartoon;
            _tmpCartoon = _cursor.getString(_cursorIndexOfCartoon);
            _item.cartoon = _tmpCartoon;
            final int _tmpCartoonWidth;
            _tmpCartoonWidth = _cursor.getInt(_cursorIndexOfCartoonWidth);
            _item.cartoonWidth = _tmpCartoonWidth;
            final int _tmpCartoonHeight;
            _tmpCartoonHeight = _cursor.getInt(_cursorIndexOfCartoonHeight);
            _item.cartoonHeight = _tmpCartoonHeight;
            final long _tmpPrevIssueId;
            _tmpPrevIssueId = _cursor.getLong(_cursorIndexOfPrevIssueId);
            _item.prevIssueId = _tmpPrevIssueId;
            final String _tmpPdfUrl;
            _tmpPdfUrl = _cursor.getString(_cursorIndexOfPdfUrl);
            _item.pdfUrl = _tmpPdfUrl;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Issue2> findByFlags(int flags) {
    // Same bit test as observeByFlags, but with no ORDER BY, so the list order is whatever SQLite
    // returns.
    final String _sql = "select * from issues where (flags&?)=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, flags);
    _argIndex = 2;
    _statement.bindLong(_argIndex, flags);
    // Runs synchronously on the calling thread, and the result does not follow later table
    // changes.
    final Cursor _cursor = database.query(_statement);
    try {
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
      final List<Issue2> _result = new ArrayList<Issue2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Issue2 _item;
        _item = new Issue2();
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        _item.key = _tmpKey;
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        _item.remoteId = _tmpRemoteId;
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        _item.flags = _tmpFlags;
        final long _tmpLastRefreshDate;
        _tmpLastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
        _item.lastRefreshDate = _tmpLastRefreshDate;
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.date = _tmpDate;
        final String _tmpVolume;
        _tmpVolume = _cursor.getString(_cursorIndexOfVolume);
        _item.volume = _tmpVolume;
        final String _tmpNumber;
        _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        _item.number = _tmpNumber;
        final String _tmpCartoon;
        _tmpCartoon = _cursor.getString(_cursorIndexOfCartoon);
        _item.cartoon = _tmpCartoon;
        final int _tmpCartoonWidth;
        _tmpCartoonWidth = _cursor.getInt(_cursorIndexOfCartoonWidth);
        _item.cartoonWidth = _tmpCartoonWidth;
        final int _tmpCartoonHeight;
        _tmpCartoonHeight = _cursor.getInt(_cursorIndexOfCartoonHeight);
        _item.cartoonHeight = _tmpCartoonHeight;
        final long _tmpPrevIssueId;
        _tmpPrevIssueId = _cursor.getLong(_cursorIndexOfPrevIssueId);
        _item.prevIssueId = _tmpPrevIssueId;
        final String _tmpPdfUrl;
        _tmpPdfUrl = _cursor.getString(_cursorIndexOfPdfUrl);
        _item.pdfUrl = _tmpPdfUrl;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement serves a single query, so it is released together with the cursor instead
      // of in a finalize as in observeByFlags.
      _statement.release();
    }
  }

  @Override
  public Issue2 findById(long id) {
    final String _sql = "select * from issues where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = database.query(_statement);
    try {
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
      final Issue2 _result;
      // Only the first row is read. When no row has this id, the method returns null rather than
      // an empty Issue2.
      if(_cursor.moveToFirst()) {
        _result = new Issue2();
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        _result.key = _tmpKey;
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        _result.remoteId = _tmpRemoteId;
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        _result.flags = _tmpFlags;
        final long _tmpLastRefreshDate;
        _tmpLastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
        _result.lastRefreshDate = _tmpLastRefreshDate;
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _result.date = _tmpDate;
        final String _tmpVolume;
        _tmpVolume = _cursor.getString(_cursorIndexOfVolume);
        _result.volume = _tmpVolume;
        final String _tmpNumber;
        _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        _result.number = _tmpNumber;
        final String _tmpCartoon;
        _tmpCartoon = _cursor.getString(_cursorIndexOfCartoon);
        _result.cartoon = _tmpCartoon;
        final int _tmpCartoonWidth;
        _tmpCartoonWidth = _cursor.getInt(_cursorIndexOfCartoonWidth);
        _result.cartoonWidth = _tmpCartoonWidth;
        final int _tmpCartoonHeight;
        _tmpCartoonHeight = _cursor.getInt(_cursorIndexOfCartoonHeight);
        _result.cartoonHeight = _tmpCartoonHeight;
        final long _tmpPrevIssueId;
        _tmpPrevIssueId = _cursor.getLong(_cursorIndexOfPrevIssueId);
        _result.prevIssueId = _tmpPrevIssueId;
        final String _tmpPdfUrl;
        _tmpPdfUrl = _cursor.getString(_cursorIndexOfPdfUrl);
        _result.pdfUrl = _tmpPdfUrl;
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
  public void updateIssues(Collection<Issue2> issues) {
    // All issues are updated by key inside one transaction. Keys with no row are passed over,
    // since the count handleMultiple returns is not checked, while a constraint failure under OR
    // ABORT rolls back the whole batch.
    database.beginTransaction();
    try {
      issueUpdateAdapter.handleMultiple(issues);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void runInTransaction(Runnable r) {
    // Groups several calls into one commit: if r throws, setTransactionSuccessful is not reached
    // and endTransaction rolls back everything r wrote. DAO calls such as insertAll made inside r
    // open nested transactions that commit only with this outer one.
    database.beginTransaction();
    try {
      r.run();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
