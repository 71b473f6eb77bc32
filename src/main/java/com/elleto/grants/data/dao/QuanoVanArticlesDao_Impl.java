package com.elleto.grants.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import b.s.a.f_2;
import b.s.a.g.d_2;

import app.data.dao.ReservedDao;
import app.shared.core.data.model.QuanoVanArticle;
import app.data.model.QuanoVanIntro;

/**
 * Holds one adapter per write operation. In each adapter, the bind indexes must match the
 * placeholder order in that adapter's own createQuery string.
 */
public final class QuanoVanArticlesDao_Impl extends ReservedDao {
   public final RoomDatabase database;
   public final EntityInsertionAdapter<QuanoVanArticle> articleInsertionAdapter;
   public final EntityInsertionAdapter<QuanoVanIntro> introInsertionAdapter;
   public final EntityDeletionOrUpdateAdapter<QuanoVanArticle> articleDeletionAdapter;
   public final EntityDeletionOrUpdateAdapter<QuanoVanIntro> introUpdateAdapter;
   public final EntityDeletionOrUpdateAdapter<QuanoVanArticle> articleUpdateAdapter;

   public QuanoVanArticlesDao_Impl(RoomDatabase database) {
      this.database = database;
      articleInsertionAdapter = new EntityInsertionAdapter<QuanoVanArticle>(database) {
         @Override
         public void bind(f_2 statement, QuanoVanArticle entity) {
            ((d_2) statement).a.bindLong(1, entity.id);
            ((d_2) statement).a.bindLong(2, entity.position);
            ((d_2) statement).a.bindLong(3, entity.articleId);
            // A null title is bound as SQL NULL. bindString is reached only with a value.
            if (entity.title == null) {
               ((d_2) statement).a.bindNull(4);
            } else {
               ((d_2) statement).a.bindString(4, entity.title);
            }

            if (entity.snippet == null) {
               ((d_2) statement).a.bindNull(5);
            } else {
               ((d_2) statement).a.bindString(5, entity.snippet);
            }

            ((d_2) statement).a.bindLong(6, entity.date);
         }

         @Override
         public String createQuery() {
            // nullif(?, 0) turns an id of 0 into NULL, so a new entity left at id 0 gets its key
            // from the database. Any nonzero id is inserted as given. OR ABORT makes a clashing id
            // fail the insert.
            return "INSERT OR ABORT INTO `highlight_reel_articles`(`id`,`position`,`article_id`,`title`,`snippet`,`date`) VALUES (nullif(?, 0),?,?,?,?,?)";
         }
      };
      introInsertionAdapter = new EntityInsertionAdapter<QuanoVanIntro>(database) {
         @Override
         public void bind(f_2 statement, QuanoVanIntro entity) {
            ((d_2) statement).a.bindLong(1, entity.id);
            if (entity.intro == null) {
               ((d_2) statement).a.bindNull(2);
            } else {
               ((d_2) statement).a.bindString(2, entity.intro);
            }

            if (entity.cta == null) {
               ((d_2) statement).a.bindNull(3);
            } else {
               ((d_2) statement).a.bindString(3, entity.cta);
            }

         }

         @Override
         public String createQuery() {
            // This follows the same id rule as the article insert: 0 becomes NULL and other ids
            // are kept.
            return "INSERT OR ABORT INTO `highlight_reel_intro`(`id`,`intro`,`cta`) VALUES (nullif(?, 0),?,?)";
         }
      };
      articleDeletionAdapter = new EntityDeletionOrUpdateAdapter<QuanoVanArticle>(database) {
         @Override
         public void bind(f_2 statement, QuanoVanArticle entity) {
            ((d_2) statement).a.bindLong(1, entity.id);
         }

         @Override
         public String createQuery() {
            // Rows are matched on id only, so the entity's other fields do not affect which row is
            // removed.
            return "DELETE FROM `highlight_reel_articles` WHERE `id` = ?";
         }
      };
      introUpdateAdapter = new EntityDeletionOrUpdateAdapter<QuanoVanIntro>(database) {
         @Override
         public void bind(f_2 statement, QuanoVanIntro entity) {
            ((d_2) statement).a.bindLong(1, entity.id);
            if (entity.intro == null) {
               ((d_2) statement).a.bindNull(2);
            } else {
               ((d_2) statement).a.bindString(2, entity.intro);
            }

            if (entity.cta == null) {
               ((d_2) statement).a.bindNull(3);
            } else {
               ((d_2) statement).a.bindString(3, entity.cta);
            }

            ((d_2) statement).a.bindLong(4, entity.id);
         }

         @Override
         public String createQuery() {
            // The id fills both SET and WHERE, so a row keeps its key. For example, an entity with
            // id 42 runs SET id = 42 ... WHERE id = 42. An id with no row updates nothing.
            return "UPDATE OR ABORT `highlight_reel_intro` SET `id` = ?,`intro` = ?,`cta` = ? WHERE `id` = ?";
         }
      };
      articleUpdateAdapter = new EntityDeletionOrUpdateAdapter<QuanoVanArticle>(database) {
         @Override
         public void bind(f_2 statement, QuanoVanArticle entity) {
            ((d_2) statement).a.bindLong(1, entity.id);
            ((d_2) statement).a.bindLong(2, entity.position);
            ((d_2) statement).a.bindLong(3, entity.articleId);
            if (entity.title == null) {
               ((d_2) statement).a.bindNull(4);
            } else {
               ((d_2) statement).a.bindString(4, entity.title);
            }

            if (entity.snippet == null) {
               ((d_2) statement).a.bindNull(5);
            } else {
               ((d_2) statement).a.bindString(5, entity.snippet);
            }

            ((d_2) statement).a.bindLong(6, entity.date);
            ((d_2) statement).a.bindLong(7, entity.id);
         }

         @Override
         public String createQuery() {
            // There are seven placeholders. Indexes 1 to 6 follow the SET column order, and index
            // 7 repeats id for the WHERE clause.
            return "UPDATE OR ABORT `highlight_reel_articles` SET `id` = ?,`position` = ?,`article_id` = ?,`title` = ?,`snippet` = ?,`date` = ? WHERE `id` = ?";
         }
      };
   }
}
