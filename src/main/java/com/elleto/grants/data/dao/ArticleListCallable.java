/*
 * Runs a prepared Room query on the DAO's database and turns each result row into a new
 * QuanoVanArticle2, returning them in cursor order. call opens a cursor, maps it and closes it.
 * The query object is only handed back to Room when the callable is finalized, so call can run
 * more than once.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.data.model.QuanoVanArticle2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads every row of the given query into QuanoVanArticle objects. The query must select id,
 * position, article_id, title, snippet and date under those names.
 */
public class ArticleListCallable implements Callable<List<QuanoVanArticle2>> {
   public final RoomSQLiteQuery statement;
   public final QuanoVanArticlesDao_Impl dao;

   @Override
   public List<QuanoVanArticle2> call() throws Exception {
      Cursor cursor2 = dao.database.query(statement);

      ArrayList<QuanoVanArticle2> weirdo2;
      try {
         // Column positions are looked up once by name, so column order in the SELECT does not
         // matter, and a missing name throws before any row is read.
         int columnIndexOrThrow = cursor2.getColumnIndexOrThrow("id");
         int columnIndexOrThrow2 = cursor2.getColumnIndexOrThrow("position");
         int columnIndexOrThrow3 = cursor2.getColumnIndexOrThrow("article_id");
         int columnIndexOrThrow4 = cursor2.getColumnIndexOrThrow("title");
         int columnIndexOrThrow5 = cursor2.getColumnIndexOrThrow("snippet");
         int columnIndexOrThrow6 = cursor2.getColumnIndexOrThrow("date");
         // Sized to the row count; with no rows the result is an empty list, not null.
         ArrayList<QuanoVanArticle2> weirdo = new ArrayList<>(cursor2.getCount());

         while (cursor2.moveToNext()) {
            QuanoVanArticle2 weirdo1 = new QuanoVanArticle2();
            // The id column goes into key, while article_id fills articleId.
            weirdo1.key = cursor2.getLong(columnIndexOrThrow);
            weirdo1.position = cursor2.getInt(columnIndexOrThrow2);
            weirdo1.articleId = cursor2.getLong(columnIndexOrThrow3);
            weirdo1.title = cursor2.getString(columnIndexOrThrow4);
            weirdo1.snippet = cursor2.getString(columnIndexOrThrow5);
            weirdo1.date = cursor2.getLong(columnIndexOrThrow6);
            weirdo.add(weirdo1);
         }

         weirdo2 = weirdo;
      } finally {
         // Closing in finally frees the cursor even when a lookup or read throws.
         cursor2.close();
      }

      return weirdo2;
   }

   @Override
   public void finalize() {
      // Returns the query to Room's shared pool, after which it must not be executed again.
      statement.release();
   }

   public ArticleListCallable(final QuanoVanArticlesDao_Impl dao, final RoomSQLiteQuery statement) {
      this.dao = dao;
      this.statement = statement;
   }
}
