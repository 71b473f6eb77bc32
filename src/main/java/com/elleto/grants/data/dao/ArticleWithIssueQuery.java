/*
 * Runs a prepared article query inside a transaction and pairs each row's Article2 with the list
 * of Issue2 rows whose id equals its issue_id. The first pass maps articles and gathers one
 * shared, still-empty list per distinct issue id. loadIssues on the DAO then fills all those lists
 * in one batched lookup, so issues are fetched once per id rather than once per article. The
 * statement belongs to this object and is released in finalize().
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomSQLiteQuery;

import app.data.entity.IssueDetail;
import app.data.model.Article2;
import app.data.model.Issue2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ArticleWithIssueQuery implements Callable<List<IssueDetail.ArticleWithIssue>> {
  public final RoomSQLiteQuery statement;

  public final ArticlesDao_Impl articlesDao;

  public ArticleWithIssueQuery(ArticlesDao_Impl articlesDao, RoomSQLiteQuery statement) {
    this.articlesDao = articlesDao;
    this.statement = statement;
  }

  @Override
  public void finalize() {
    statement.release();
  }

  @Override
  public List<IssueDetail.ArticleWithIssue> call() throws Exception {
    // The main query and the follow-up issue load run in one transaction. If anything throws,
    // endTransaction runs without the success mark and the transaction is rolled back.
    articlesDao.__db.beginTransaction();
    try {
      final Cursor _cursor = articlesDao.__db.query(statement);
      try {
        // Maps an issue id to the list shared by every result row with that issue_id. Keys are
        // added during the row loop, and the values are filled later by loadIssues.
        final ArrayMap<Long, ArrayList<Issue2>> _collectionIssues = new ArrayMap<Long, ArrayList<Issue2>>();
        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
        final int _cursorIndexOfIssueId = _cursor.getColumnIndexOrThrow("issue_id");
        final int _cursorIndexOfRemoteId = _cursor.getColumnIndexOrThrow("remote_id");
        final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
        final int _cursorIndexOfLastRefreshDate = _cursor.getColumnIndexOrThrow("last_refresh_date");
        final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
        final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
        final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
        final int _cursorIndexOfReadDate = _cursor.getColumnIndexOrThrow("read_date");
        final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
        final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
        final int _cursorIndexOfPdfUrl = _cursor.getColumnIndexOrThrow("pdf_url");
        final int _cursorIndexOfFavoritesIndex = _cursor.getColumnIndexOrThrow("favorites_index");
        final int _cursorIndexOfNotesIndex = _cursor.getColumnIndexOrThrow("notes_index");
        final List<IssueDetail.ArticleWithIssue> _result = new ArrayList<IssueDetail.ArticleWithIssue>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Article2 _article;
          // An article is built if any of its columns is non-null. A row where all fourteen are
          // NULL gives a null article, yet an ArticleWithIssue is still added for it.
          if ((!_cursor.isNull(_cursorIndexOfId)) || (!_cursor.isNull(_cursorIndexOfIssueId)) || (!_cursor.isNull(_cursorIndexOfRemoteId)) || (!_cursor.isNull(_cursorIndexOfIndex)) || (!_cursor.isNull(_cursorIndexOfLastRefreshDate)) || (!_cursor.isNull(_cursorIndexOfTitle)) || (!_cursor.isNull(_cursorIndexOfSnippet)) || (!_cursor.isNull(_cursorIndexOfBody)) || (!_cursor.isNull(_cursorIndexOfReadDate)) || (!_cursor.isNull(_cursorIndexOfFavorite)) || (!_cursor.isNull(_cursorIndexOfNotes)) || (!_cursor.isNull(_cursorIndexOfPdfUrl)) || (!_cursor.isNull(_cursorIndexOfFavoritesIndex)) || (!_cursor.isNull(_cursorIndexOfNotesIndex))) {
            _article = new Article2();
            _article.key = _cursor.getLong(_cursorIndexOfId);
            // A NULL issue_id is kept as a null Long rather than read as a number.
            if (_cursor.isNull(_cursorIndexOfIssueId)) {
              _article.issueId = null;
            } else {
              _article.issueId = _cursor.getLong(_cursorIndexOfIssueId);
            }
            _article.remoteId = _cursor.getString(_cursorIndexOfRemoteId);
            _article.index = _cursor.getInt(_cursorIndexOfIndex);
            _article.lastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
            _article.title = _cursor.getString(_cursorIndexOfTitle);
            _article.snippet = _cursor.getString(_cursorIndexOfSnippet);
            _article.body = _cursor.getString(_cursorIndexOfBody);
            _article.readDate = _cursor.getLong(_cursorIndexOfReadDate);
            _article.favorite = _cursor.getInt(_cursorIndexOfFavorite);
            _article.notes = _cursor.getString(_cursorIndexOfNotes);
            _article.pdfUrl = _cursor.getString(_cursorIndexOfPdfUrl);
            _article.favoritesIndex = _cursor.getInt(_cursorIndexOfFavoritesIndex);
            _article.notesIndex = _cursor.getInt(_cursorIndexOfNotesIndex);
          }  else  {
            _article = null;
          }
          final IssueDetail.ArticleWithIssue _item;
          _item = new IssueDetail.ArticleWithIssue();
          // Rows without an issue_id leave issue unset. Two rows with issue_id 7 get the same list
          // object, so one load fills both.
          if (!_cursor.isNull(_cursorIndexOfIssueId)) {
            final Long _tmpKey = _cursor.getLong(_cursorIndexOfIssueId);
            ArrayList<Issue2> _tmpIssuesCollection = _collectionIssues.get(_tmpKey);
            if (_tmpIssuesCollection == null) {
              _tmpIssuesCollection = new ArrayList<Issue2>();
              _collectionIssues.put(_tmpKey, _tmpIssuesCollection);
            }
            _item.issue = _tmpIssuesCollection;
          }
          _item.article = _article;
          _result.add(_item);
        }
        // This must come after the loop, once every issue id is collected. It appends into the
        // lists already attached to the items.
        articlesDao.loadIssues(_collectionIssues);
        // This is reached only if the query and the issue load both finished without throwing.
        articlesDao.__db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
      }
    } finally {
      articlesDao.__db.endTransaction();
    }
  }
}
