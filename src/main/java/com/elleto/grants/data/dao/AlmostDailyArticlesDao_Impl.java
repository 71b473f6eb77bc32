package com.elleto.grants.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import b.s.a.f_2;
import b.s.a.g.d_2;

import app.data.dao.EmptyDao;

import com.elleto.grants.data.entities.AlmostDailyArticle;

/**
 * Room statement adapters for almost_daily_articles: insert, delete by id, and full-row update.
 */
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
        // `index` is quoted because INDEX is an SQL keyword. nullif(?, 0) inserts an id of 0 as
        // NULL.
        return "INSERT OR ABORT INTO `almost_daily_articles`(`id`,`data_id`,`body`,`index`,`title`,`summary`,`ad`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      // id, dataId and index are always bound as numbers. body, title, summary and ad are bound as
      // NULL when null. Positions follow the column list.
      @Override
      public void bind(f_2 stmt, AlmostDailyArticle value) {
        ((d_2) stmt).a.bindLong(1, value.getId());
        ((d_2) stmt).a.bindLong(2, value.getDataId());
        if (value.getBody() == null) {
          ((d_2) stmt).a.bindNull(3);
        } else {
          ((d_2) stmt).a.bindString(3, value.getBody());
        }
        ((d_2) stmt).a.bindLong(4, value.getIndex());
        if (value.getTitle() == null) {
          ((d_2) stmt).a.bindNull(5);
        } else {
          ((d_2) stmt).a.bindString(5, value.getTitle());
        }
        if (value.getSummary() == null) {
          ((d_2) stmt).a.bindNull(6);
        } else {
          ((d_2) stmt).a.bindString(6, value.getSummary());
        }
        if (value.getAd() == null) {
          ((d_2) stmt).a.bindNull(7);
        } else {
          ((d_2) stmt).a.bindString(7, value.getAd());
        }
      }
    };
    this.articleDeletionAdapter = new EntityDeletionOrUpdateAdapter<AlmostDailyArticle>(database) {
      @Override
      public String createQuery() {
        // Deletes by id alone; the other fields are not checked.
        return "DELETE FROM `almost_daily_articles` WHERE `id` = ?";
      }

      @Override
      public void bind(f_2 stmt, AlmostDailyArticle value) {
        ((d_2) stmt).a.bindLong(1, value.getId());
      }
    };
    this.articleUpdateAdapter = new EntityDeletionOrUpdateAdapter<AlmostDailyArticle>(database) {
      @Override
      public String createQuery() {
        // The id fills both position 1 and the WHERE at position 8, so the row keeps its id. Keep
        // this order in step with bind.
        return "UPDATE OR ABORT `almost_daily_articles` SET `id` = ?,`data_id` = ?,`body` = ?,`index` = ?,`title` = ?,`summary` = ?,`ad` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(f_2 stmt, AlmostDailyArticle value) {
        ((d_2) stmt).a.bindLong(1, value.getId());
        ((d_2) stmt).a.bindLong(2, value.getDataId());
        if (value.getBody() == null) {
          ((d_2) stmt).a.bindNull(3);
        } else {
          ((d_2) stmt).a.bindString(3, value.getBody());
        }
        ((d_2) stmt).a.bindLong(4, value.getIndex());
        if (value.getTitle() == null) {
          ((d_2) stmt).a.bindNull(5);
        } else {
          ((d_2) stmt).a.bindString(5, value.getTitle());
        }
        if (value.getSummary() == null) {
          ((d_2) stmt).a.bindNull(6);
        } else {
          ((d_2) stmt).a.bindString(6, value.getSummary());
        }
        if (value.getAd() == null) {
          ((d_2) stmt).a.bindNull(7);
        } else {
          ((d_2) stmt).a.bindString(7, value.getAd());
        }
        ((d_2) stmt).a.bindLong(8, value.getId());
      }
    };
  }
}
