/*
 * Implements the podcast DAO over a Room database. It reads a single podcast by remote id through
 * a pooled, parameterized cursor query, and it inserts a collection of podcasts inside one
 * transaction. The constructor builds statement adapters that bind a Podcast's eight fields to SQL
 * parameters in column order. PodcastsQueryCallable reads the public database field to run its own
 * list queries on the same database.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.data.dao.PodcastDao;
import app.data.model.Podcast;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collection;

public final class PodcastsDao_Impl extends PodcastDao {
    /**
     * Shared by every query here and by PodcastsQueryCallable, so all of them run on the same
     * connection pool and transactions.
     */
    public final RoomDatabase database;
    /**
     * Used by insertAll; it binds the eight columns in the order of the INSERT column list.
     */
    public final EntityInsertionAdapter insertionAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    @Override
    public Podcast findByRemoteId(int remoteId) {
        final String _sql = "select * from podcasts where remote_id = ?";
        // The second argument is the number of bind slots, one for remote_id; the pooled statement
        // must go back through release().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, remoteId);
        final Cursor _cursor = database.query(_statement);
        try {
            // getColumnIndexOrThrow fails fast with an exception if the table lacks a column,
            // before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfRemoteId = _cursor.getColumnIndexOrThrow("remote_id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfFileUrl = _cursor.getColumnIndexOrThrow("file_url");
            final int _cursorIndexOfBytes = _cursor.getColumnIndexOrThrow("bytes");
            final Podcast _result;
            // Only the first row is mapped, so if several rows share a remote_id the rest are
            // ignored; no matching row yields null.
            if(_cursor.moveToFirst()) {
                _result = new Podcast();
                _result.key = _cursor.getLong(_cursorIndexOfId);
                _result.remoteId = _cursor.getInt(_cursorIndexOfRemoteId);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.description = _cursor.getString(_cursorIndexOfDescription);
                _result.date = _cursor.getLong(_cursorIndexOfDate);
                _result.duration = _cursor.getLong(_cursorIndexOfDuration);
                _result.fileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                _result.bytes = _cursor.getString(_cursorIndexOfBytes);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public PodcastsDao_Impl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<Podcast>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Podcast value) {
                SupportSQLiteStatement statement = stmt;
                // Through nullif(?, 0) in the query, a key of 0 is stored as NULL in id; any other
                // key, such as 42, is stored as given.
                statement.bindLong(1, value.key);
                statement.bindLong(2, value.remoteId);
                // Only the String fields can be null and get bindNull; the long and int fields are
                // always bound as numbers.
                if (value.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.title);
                }
                if (value.description == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.description);
                }
                statement.bindLong(5, value.date);
                statement.bindLong(6, value.duration);
                if (value.fileUrl == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.fileUrl);
                }
                if (value.bytes == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.bytes);
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict throw, which in insertAll leaves the
                // transaction unmarked so every row of the batch rolls back.
                return "INSERT OR ABORT INTO `podcasts`(`id`,`remote_id`,`title`,`description`,`date`,`duration`,`file_url`,`bytes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }
        };
        // The deletion adapter is built but never kept.
        new EntityDeletionOrUpdateAdapter<Podcast>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Podcast value) {
                stmt.bindLong(1, value.key);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `podcasts` WHERE `id` = ?";
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<Podcast>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Podcast value) {
                SupportSQLiteStatement statement = stmt;
                // Parameters 1 to 8 fill the SET list in the same order the insertion adapter
                // uses.
                statement.bindLong(1, value.key);
                statement.bindLong(2, value.remoteId);
                if (value.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.title);
                }
                if (value.description == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.description);
                }
                statement.bindLong(5, value.date);
                statement.bindLong(6, value.duration);
                if (value.fileUrl == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.fileUrl);
                }
                if (value.bytes == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.bytes);
                }
                // The key is bound a second time for the WHERE clause; because SET also writes the
                // same key into id, the row keeps its id.
                statement.bindLong(9, value.key);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `podcasts` SET `id` = ?,`remote_id` = ?,`title` = ?,`description` = ?,`date` = ?,`duration` = ?,`file_url` = ?,`bytes` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public long[] insertAll(Collection<Podcast> items) {
        // Wraps the whole batch in one transaction: if any insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls everything back.
        this.database.beginTransaction();

        long[] ids;
        try {
            // Returns one row id per podcast, in the collection's iteration order.
            ids = this.insertionAdapter.insertAndReturnIdsArray(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return ids;
    }
}
