/*
 * Runs a prepared article query that also returns nextArticleId and prevArticleId columns, and
 * builds one IssueDetail per row holding the article, its exhibits, its issue and its
 * related-article groups. The row loop only maps the article and attaches empty lists, shared per
 * article id or per issue id. After the loop, the DAO loaders fill those lists in batched queries,
 * and the exhibit and related lists are sorted. Everything from the main query to the sorting runs
 * in one transaction, and the statement belongs to this object until finalize() releases it.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomSQLiteQuery;

import app.data.entity.IssueDetail;
import app.data.model.Article2;
import app.data.model.ArticleExhibit;
import app.data.model.Issue2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class IssueDetailQuery implements Callable<List<IssueDetail>> {
  /**
   * Bound once by the caller. call() reads it and never releases it, so repeated calls rerun the
   * same arguments.
   */
  public final RoomSQLiteQuery statement;

  public final ArticlesDao_Impl articlesDao;

  public IssueDetailQuery(ArticlesDao_Impl articlesDao, RoomSQLiteQuery statement) {
    this.articlesDao = articlesDao;
    this.statement = statement;
  }

  @Override
  public void finalize() {
    statement.release();
  }

  @Override
  public List<IssueDetail> call() throws Exception {
    // One transaction spans the main query and all three relation loads, and a throw anywhere ends
    // it without the success mark.
    articlesDao.__db.beginTransaction();
    try {
      final Cursor _cursor = articlesDao.__db.query(statement);
      try {
        // Three key-to-list maps: exhibits and related groups are keyed by article id, and issues
        // are keyed by issue id.
        final ArrayMap<Long, ArrayList<ArticleExhibit>> _collectionExhibits = new ArrayMap<Long, ArrayList<ArticleExhibit>>();
        final ArrayMap<Long, ArrayList<Issue2>> _collectionIssues = new ArrayMap<Long, ArrayList<Issue2>>();
        final ArrayMap<Long, ArrayList<IssueDetail.RelatedArticleGroup>> _collectionRelatedArticles = new ArrayMap<Long, ArrayList<IssueDetail.RelatedArticleGroup>>();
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
        // These are extra columns beyond the article's own. The query must return them under
        // exactly these names, or the lookup throws.
        final int _cursorIndexOfNextArticleId = _cursor.getColumnIndexOrThrow("nextArticleId");
        final int _cursorIndexOfPrevArticleId = _cursor.getColumnIndexOrThrow("prevArticleId");
        final List<IssueDetail> _result = new ArrayList<IssueDetail>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Article2 _article;
          // A null article results only when all fourteen article columns are NULL, and the
          // IssueDetail is added either way.
          if ((!_cursor.isNull(_cursorIndexOfId)) || (!_cursor.isNull(_cursorIndexOfIssueId)) || (!_cursor.isNull(_cursorIndexOfRemoteId)) || (!_cursor.isNull(_cursorIndexOfIndex)) || (!_cursor.isNull(_cursorIndexOfLastRefreshDate)) || (!_cursor.isNull(_cursorIndexOfTitle)) || (!_cursor.isNull(_cursorIndexOfSnippet)) || (!_cursor.isNull(_cursorIndexOfBody)) || (!_cursor.isNull(_cursorIndexOfReadDate)) || (!_cursor.isNull(_cursorIndexOfFavorite)) || (!_cursor.isNull(_cursorIndexOfNotes)) || (!_cursor.isNull(_cursorIndexOfPdfUrl)) || (!_cursor.isNull(_cursorIndexOfFavoritesIndex)) || (!_cursor.isNull(_cursorIndexOfNotesIndex))) {
            _article = new Article2();
            _article.key = _cursor.getLong(_cursorIndexOfId);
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
          final IssueDetail _item;
          _item = new IssueDetail();
          _item.nextArticleId = _cursor.getInt(_cursorIndexOfNextArticleId);
          _item.prevArticleId = _cursor.getInt(_cursorIndexOfPrevArticleId);
          // Without an id, the row gets no exhibits list, and the later check likewise gives it no
          // related list.
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final Long _tmpKey = _cursor.getLong(_cursorIndexOfId);
            // Rows for the same article id share this list, so one load fills all of them.
            ArrayList<ArticleExhibit> _tmpExhibitsCollection = _collectionExhibits.get(_tmpKey);
            if (_tmpExhibitsCollection == null) {
              _tmpExhibitsCollection = new ArrayList<ArticleExhibit>();
              _collectionExhibits.put(_tmpKey, _tmpExhibitsCollection);
            }
            _item.articles = _tmpExhibitsCollection;
          }
          // issues is keyed by issue_id, so every article of issue 7 points at one shared list.
          if (!_cursor.isNull(_cursorIndexOfIssueId)) {
            final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfIssueId);
            ArrayList<Issue2> _tmpIssuesCollection = _collectionIssues.get(_tmpKey_1);
            if (_tmpIssuesCollection == null) {
              _tmpIssuesCollection = new ArrayList<Issue2>();
              _collectionIssues.put(_tmpKey_1, _tmpIssuesCollection);
            }
            _item.issues = _tmpIssuesCollection;
          }
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final Long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
            ArrayList<IssueDetail.RelatedArticleGroup> _tmpRelatedArticlesCollection = _collectionRelatedArticles.get(_tmpKey_2);
            if (_tmpRelatedArticlesCollection == null) {
              _tmpRelatedArticlesCollection = new ArrayList<IssueDetail.RelatedArticleGroup>();
              _collectionRelatedArticles.put(_tmpKey_2, _tmpRelatedArticlesCollection);
            }
            _item.relatedArticles = _tmpRelatedArticlesCollection;
          }
          _item.article = _article;
          _result.add(_item);
        }
        // Each loader fills only its own map, so the three calls do not depend on one another. All
        // three must come after the loop so that every key is present.
        articlesDao.loadExhibits(_collectionExhibits);
        articlesDao.loadIssues(_collectionIssues);
        // This call reaches two levels further: related groups load their articles, which load
        // their issues.
        articlesDao.loadRelatedArticles(_collectionRelatedArticles);
        // Sorting after loading puts exhibits in IssueDetail.byPosition order. Because lists are
        // shared, each is sorted once no matter how many rows hold it.
        for (ArrayList<ArticleExhibit> _loadedExhibits : _collectionExhibits.values()) {
          Collections.sort(_loadedExhibits, IssueDetail.byPosition);
        }
        for (ArrayList<IssueDetail.RelatedArticleGroup> _loadedRelated : _collectionRelatedArticles.values()) {
          // Sorted with IssueDetail.byFirstArticleRank only after loadRelatedArticles has filled
          // each group's articles.
          Collections.sort(_loadedRelated, IssueDetail.byFirstArticleRank);
        }
        // This is reached only when the query, the loads and the sorts all finish without
        // throwing.
        articlesDao.__db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor closes before the transaction ends, whatever the outcome.
        _cursor.close();
      }
    } finally {
      articlesDao.__db.endTransaction();
    }
  }
}
