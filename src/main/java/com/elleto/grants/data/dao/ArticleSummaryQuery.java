/*
 * Executes a prepared query on the DAO's database and maps each row to an ArticleSummary holding
 * only the id, title, snippet and favorite flag. The statement stays owned by this object across
 * calls and goes back to Room's pool in finalize().
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.data.entity.ArticleSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ArticleSummaryQuery implements Callable<List<ArticleSummary>> {
  public final RoomSQLiteQuery statement;

  public final ArticlesDao_Impl articlesDao;

  public ArticleSummaryQuery(ArticlesDao_Impl articlesDao, RoomSQLiteQuery statement) {
    this.articlesDao = articlesDao;
    this.statement = statement;
  }

  @Override
  public void finalize() {
    statement.release();
  }

  @Override
  public List<ArticleSummary> call() throws Exception {
    final Cursor _cursor = articlesDao.__db.query(statement);
    try {
      // Columns are found by name, so any query feeding this must return these four; a missing one
      // throws.
      final int _cursorIndexOfArticleId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
      final List<ArticleSummary> _result = new ArrayList<ArticleSummary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ArticleSummary _item;
        _item = new ArticleSummary();
        _item.articleId = _cursor.getLong(_cursorIndexOfArticleId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.snippet = _cursor.getString(_cursorIndexOfSnippet);
        _item.favorite = _cursor.getInt(_cursorIndexOfFavorite);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed on every path, and no rows yields an empty list.
      _cursor.close();
    }
  }
}
