/*
 * Executes a Room query on the DAO's database and returns one QuanoVanIntro per row in cursor
 * order. The cursor is closed in every case, and releasing the query is left to finalization so
 * repeated calls reuse it.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.data.model.QuanoVanIntro;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builds one QuanoVanIntro per row. The query must expose id, intro and cta under those
 * names, or the lookups throw.
 */
public class IntroListCallable implements Callable<List<QuanoVanIntro>> {
   public final RoomSQLiteQuery statement;
   public final QuanoVanArticlesDao_Impl dao;

   @Override
   public List<QuanoVanIntro> call() throws Exception {
      Cursor cursor2 = dao.database.query(statement);

      ArrayList<QuanoVanIntro> weirdo2;
      try {
         int columnIndexOrThrow = cursor2.getColumnIndexOrThrow("id");
         int columnIndexOrThrow2 = cursor2.getColumnIndexOrThrow("intro");
         int columnIndexOrThrow3 = cursor2.getColumnIndexOrThrow("cta");
         // Presized to the row count; an empty result gives an empty list.
         ArrayList<QuanoVanIntro> weirdo = new ArrayList<>(cursor2.getCount());

         while (cursor2.moveToNext()) {
            QuanoVanIntro weirdo1 = new QuanoVanIntro();
            // The id column is stored as key and cta as callToAction.
            weirdo1.key = cursor2.getLong(columnIndexOrThrow);
            weirdo1.intro = cursor2.getString(columnIndexOrThrow2);
            weirdo1.callToAction = cursor2.getString(columnIndexOrThrow3);
            weirdo.add(weirdo1);
         }

         weirdo2 = weirdo;
      } finally {
         // finally guarantees the cursor closes even when a lookup throws.
         cursor2.close();
      }

      return weirdo2;
   }

   @Override
   public void finalize() {
      // Returns the query to Room's pool, so no call may follow finalization.
      statement.release();
   }

   public IntroListCallable(final QuanoVanArticlesDao_Impl dao, final RoomSQLiteQuery statement) {
      this.dao = dao;
      this.statement = statement;
   }
}
