/*
 * Holds the Room database together with the prepared-statement adapters that write highlight reel
 * articles and intros. These are inserts for both, a delete by id for articles, and updates for
 * both. Each adapter gives its SQL from createQuery and binds an entity's fields to the numbered
 * placeholders in bind, so bind order must match the column order in that SQL. The public database
 * field is also what the list callables in this package query through.
 */
package com.elleto.grants.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.dao.ReservedDao;
import app.data.model.QuanoVanArticle2;
import app.data.model.QuanoVanIntro;

public final class QuanoVanArticlesDao_Impl extends ReservedDao {
   public final RoomDatabase database;
   public final EntityInsertionAdapter<QuanoVanArticle2> articleInsertionAdapter;
   public final EntityInsertionAdapter<QuanoVanIntro> introInsertionAdapter;
   public final EntityDeletionOrUpdateAdapter<QuanoVanArticle2> articleDeletionAdapter;
   public final EntityDeletionOrUpdateAdapter<QuanoVanIntro> introUpdateAdapter;
   public final EntityDeletionOrUpdateAdapter<QuanoVanArticle2> articleUpdateAdapter;

   public QuanoVanArticlesDao_Impl(RoomDatabase database) {
      this.database = database;
      // Parameters 1 to 6 follow id, position, article_id, title, snippet and date in the INSERT,
      // and a null title or snippet goes through bindNull instead of bindString.
      articleInsertionAdapter = new EntityInsertionAdapter<QuanoVanArticle2>(database) {
         @Override
         public void bind(SupportSQLiteStatement statement, QuanoVanArticle2 entity) {
            statement.bindLong(1, entity.key);
            statement.bindLong(2, entity.position);
            statement.bindLong(3, entity.articleId);
            if (entity.title == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.title);
            }

            if (entity.snippet == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.snippet);
            }

            statement.bindLong(6, entity.date);
         }

         @Override
         public String createQuery() {
            // nullif turns a key of 0 into NULL, so an article built with key 0 gets its id
            // assigned by SQLite (given id is the integer primary key), while key 7 is stored as
            // 7. OR ABORT makes a constraint clash, such as a duplicate id, undo this statement
            // and throw.
            return "INSERT OR ABORT INTO `highlight_reel_articles`(`id`,`position`,`article_id`,`title`,`snippet`,`date`) VALUES (nullif(?, 0),?,?,?,?,?)";
         }
      };
      introInsertionAdapter = new EntityInsertionAdapter<QuanoVanIntro>(database) {
         @Override
         public void bind(SupportSQLiteStatement statement, QuanoVanIntro entity) {
            // Parameters 1 to 3 match id, intro and cta, with null strings bound as NULL.
            statement.bindLong(1, entity.key);
            if (entity.intro == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.intro);
            }

            if (entity.callToAction == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.callToAction);
            }

         }

         @Override
         public String createQuery() {
            // Same nullif rule as for articles: an intro with key 0 has its id chosen by the
            // table.
            return "INSERT OR ABORT INTO `highlight_reel_intro`(`id`,`intro`,`cta`) VALUES (nullif(?, 0),?,?)";
         }
      };
      // Deletion binds only the key, so every other field of the passed article is ignored.
      articleDeletionAdapter = new EntityDeletionOrUpdateAdapter<QuanoVanArticle2>(database) {
         @Override
         public void bind(SupportSQLiteStatement statement, QuanoVanArticle2 entity) {
            statement.bindLong(1, entity.key);
         }

         @Override
         public String createQuery() {
            return "DELETE FROM `highlight_reel_articles` WHERE `id` = ?";
         }
      };
      introUpdateAdapter = new EntityDeletionOrUpdateAdapter<QuanoVanIntro>(database) {
         @Override
         public void bind(SupportSQLiteStatement statement, QuanoVanIntro entity) {
            // Placeholder 1 sets id to the key and placeholder 4 matches the row by the same key,
            // so the id never changes, and an intro with no stored row updates nothing.
            statement.bindLong(1, entity.key);
            if (entity.intro == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.intro);
            }

            if (entity.callToAction == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.callToAction);
            }

            statement.bindLong(4, entity.key);
         }

         @Override
         public String createQuery() {
            return "UPDATE OR ABORT `highlight_reel_intro` SET `id` = ?,`intro` = ?,`cta` = ? WHERE `id` = ?";
         }
      };
      articleUpdateAdapter = new EntityDeletionOrUpdateAdapter<QuanoVanArticle2>(database) {
         @Override
         public void bind(SupportSQLiteStatement statement, QuanoVanArticle2 entity) {
            // Parameters 1 to 6 mirror the insert binding, so both adapters must change together
            // if a column is added.
            statement.bindLong(1, entity.key);
            statement.bindLong(2, entity.position);
            statement.bindLong(3, entity.articleId);
            if (entity.title == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.title);
            }

            if (entity.snippet == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.snippet);
            }

            statement.bindLong(6, entity.date);
            // The seventh parameter is the WHERE id; with 1 and 7 both bound from key, an article
            // with key 5 rewrites every column of row 5 from the object while id stays 5.
            statement.bindLong(7, entity.key);
         }

         @Override
         public String createQuery() {
            // OR ABORT undoes this statement and throws if an update breaks a constraint.
            return "UPDATE OR ABORT `highlight_reel_articles` SET `id` = ?,`position` = ?,`article_id` = ?,`title` = ?,`snippet` = ?,`date` = ? WHERE `id` = ?";
         }
      };
   }
}
