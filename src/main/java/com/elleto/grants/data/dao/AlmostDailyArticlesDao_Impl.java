/*
 * Holds the Room adapters that insert, delete and update AlmostDailyArticle rows in the
 * almost_daily_articles table. Fields are read through the entity's getters and bound by position
 * to the columns listed in each SQL string. String fields are bound as SQL NULL when the getter
 * returns null. The id, data id and index are always bound as numbers.
 */
package com.elleto.grants.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.dao.EmptyDao;

import com.elleto.grants.data.entities.AlmostDailyArticle;

public final class AlmostDailyArticlesDao_Impl extends EmptyDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter articleInsertionAdapter;

  public final EntityDeletionOrUpdateAdapter articleDeletionAdapter;

  public final EntityDeletionOrUpdateAdapter articleUpdateAdapter;

  public AlmostDailyArticlesDao_Impl(RoomDatabase database) {
    this.database = database;
    this.articleInsertionAdapter = new EntityInsertionAdapter<AlmostDailyArticle>(database) {
      @Override
      public String createQuery() {
        // `index` is quoted with backticks because INDEX is an SQL keyword. nullif(?, 0) turns an
        // id of 0 into NULL, so new articles get no explicit id of 0.
        return "INSERT OR ABORT INTO `almost_daily_articles`(`id`,`data_id`,`body`,`index`,`title`,`summary`,`ad`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlmostDailyArticle value) {
        stmt.bindLong(1, value.getId());
        // The data id and index have no null branch; their getter results are passed directly to
        // bindLong.
        stmt.bindLong(2, value.getDataId());
        if (value.getBody() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBody());
        }
        stmt.bindLong(4, value.getIndex());
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSummary());
        }
        if (value.getAd() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAd());
        }
      }
    };
    this.articleDeletionAdapter = new EntityDeletionOrUpdateAdapter<AlmostDailyArticle>(database) {
      @Override
      public String createQuery() {
        // Rows are deleted by id alone; the article's other fields are ignored.
        return "DELETE FROM `almost_daily_articles` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlmostDailyArticle value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.articleUpdateAdapter = new EntityDeletionOrUpdateAdapter<AlmostDailyArticle>(database) {
      @Override
      public String createQuery() {
        // There are eight parameters. The seven SET values are in the same order as the insert,
        // and the eighth is the id used to find the row.
        return "UPDATE OR ABORT `almost_daily_articles` SET `id` = ?,`data_id` = ?,`body` = ?,`index` = ?,`title` = ?,`summary` = ?,`ad` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlmostDailyArticle value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDataId());
        if (value.getBody() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBody());
        }
        stmt.bindLong(4, value.getIndex());
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSummary());
        }
        if (value.getAd() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAd());
        }
        // The id is bound again for the WHERE clause, so the row keeps the id it is matched by.
        stmt.bindLong(8, value.getId());
      }
    };
  }
}
