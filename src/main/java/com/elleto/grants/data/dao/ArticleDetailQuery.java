/*
 * Runs one prepared query on the DAO's database and turns every result row into an ArticleDetail.
 * Each item gets the article's id, title, snippet, favorite flag and notes, plus the issue date,
 * volume and number. This object owns the bound statement: call() can run on it again and again,
 * and finalize() hands it back to Room's pool.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.data.entity.ArticleDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ArticleDetailQuery implements Callable<List<ArticleDetail>> {
  public final RoomSQLiteQuery statement;

  public final ArticlesDao_Impl articlesDao;

  public ArticleDetailQuery(ArticlesDao_Impl articlesDao, RoomSQLiteQuery statement) {
    this.articlesDao = articlesDao;
    this.statement = statement;
  }

  @Override
  public void finalize() {
    statement.release();
  }

  @Override
  public List<ArticleDetail> call() throws Exception {
    final Cursor _cursor = articlesDao.__db.query(statement);
    try {
      // Columns are found by name, so the query must return exactly these names. If one is absent,
      // the lookup throws before any row is mapped.
      final int _cursorIndexOfArticleId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
      final int _cursorIndexOfIssueDate = _cursor.getColumnIndexOrThrow("issue_date");
      final int _cursorIndexOfIssueVolume = _cursor.getColumnIndexOrThrow("issue_volume");
      final int _cursorIndexOfIssueNumber = _cursor.getColumnIndexOrThrow("issue_number");
      // The list is sized from the row count, and no rows gives an empty list rather than null.
      final List<ArticleDetail> _result = new ArrayList<ArticleDetail>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ArticleDetail _item;
        _item = new ArticleDetail();
        _item.articleId = _cursor.getLong(_cursorIndexOfArticleId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.snippet = _cursor.getString(_cursorIndexOfSnippet);
        _item.favorite = _cursor.getInt(_cursorIndexOfFavorite);
        _item.notes = _cursor.getString(_cursorIndexOfNotes);
        _item.issueDate = _cursor.getLong(_cursorIndexOfIssueDate);
        _item.issueVolume = _cursor.getString(_cursorIndexOfIssueVolume);
        _item.issueNumber = _cursor.getString(_cursorIndexOfIssueNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor closes even when a read throws, but the statement is not released here, since
      // later calls reuse it.
      _cursor.close();
    }
  }
}
