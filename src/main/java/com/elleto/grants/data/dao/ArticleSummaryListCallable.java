/*
 * Executes a Room query and maps each row to an ArticleSummary holding id, title, snippet and a
 * favorite value, returning the list in row order. The cursor is closed before returning, and the
 * query is released only on finalization.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.data.entity.ArticleSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The query must select id, title, snippet and favorite by those names, or getColumnIndexOrThrow
 * fails before any row is read.
 */
public class ArticleSummaryListCallable implements Callable<List<ArticleSummary>> {
   public final RoomSQLiteQuery statement;
   public final QuanoVanArticlesDao_Impl dao;

   @Override
   public List<ArticleSummary> call() throws Exception {
      Cursor cursor2 = dao.database.query(statement);

      ArrayList<ArticleSummary> weirdo2;
      try {
         int columnIndexOrThrow = cursor2.getColumnIndexOrThrow("id");
         int columnIndexOrThrow2 = cursor2.getColumnIndexOrThrow("title");
         int columnIndexOrThrow3 = cursor2.getColumnIndexOrThrow("snippet");
         int columnIndexOrThrow4 = cursor2.getColumnIndexOrThrow("favorite");
         // Presized to the row count; an empty result gives an empty list.
         ArrayList<ArticleSummary> weirdo = new ArrayList<>(cursor2.getCount());

         while (cursor2.moveToNext()) {
            ArticleSummary weirdo1 = new ArticleSummary();
            // Here the id column fills articleId, unlike the article mapper, which stores it in
            // key.
            weirdo1.articleId = cursor2.getLong(columnIndexOrThrow);
            weirdo1.title = cursor2.getString(columnIndexOrThrow2);
            weirdo1.snippet = cursor2.getString(columnIndexOrThrow3);
            // favorite is kept as the raw integer from the column.
            weirdo1.favorite = cursor2.getInt(columnIndexOrThrow4);
            weirdo.add(weirdo1);
         }

         weirdo2 = weirdo;
      } finally {
         // finally closes the cursor even if reading a row throws.
         cursor2.close();
      }

      return weirdo2;
   }

   @Override
   public void finalize() {
      // Hands the query back to Room's pool; it is unusable afterwards.
      statement.release();
   }

   public ArticleSummaryListCallable(final QuanoVanArticlesDao_Impl dao, final RoomSQLiteQuery statement) {
      this.dao = dao;
      this.statement = statement;
   }
}
