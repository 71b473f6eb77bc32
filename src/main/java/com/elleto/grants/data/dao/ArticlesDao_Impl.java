/*
 * Implements the article DAO on a Room database: prepared INSERT, UPDATE and DELETE statements for
 * articles, article exhibits and related-article rows, lookups of articles by id or by issue, and
 * a set of relation loaders. Each loader takes a map from a key to an empty list, queries all keys
 * at once with an IN clause, and appends matching rows to the list of their key.
 * loadRelatedArticles feeds loadArticlesWithIssue, which feeds loadIssues, so one call fills a
 * three-level tree. Write methods wrap their adapter call in a transaction, and the query classes
 * in this package reach __db and the loaders directly.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.dao.ArticleDao;
import app.data.entity.IssueDetail;
import app.data.model.Article2;
import app.data.model.ArticleExhibit;
import app.data.model.Issue2;
import app.data.model.RelatedArticle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class ArticlesDao_Impl extends ArticleDao {
  /**
   * Shared by every adapter, query and loader here, and by the query classes, which open their own
   * transactions on it.
   */
  public final RoomDatabase __db;

  /**
   * Writes a full Article2 row into articles; insertAll is its caller here.
   */
  public final EntityInsertionAdapter<Article2> __insertionAdapterOfArticle;

  /**
   * Inserts an ArticleExhibit into article_exhibits with all six columns.
   */
  public final EntityInsertionAdapter<ArticleExhibit> __insertionAdapterOfArticleExhibit;

  /**
   * Inserts a RelatedArticle row with its article id, position index and target article id.
   */
  public final EntityInsertionAdapter<RelatedArticle> __insertionAdapterOfRelatedArticle;

  /**
   * Deletes an article_exhibits row matched by id alone.
   */
  public final EntityDeletionOrUpdateAdapter<ArticleExhibit> __deletionAdapterOfArticleExhibit;

  /**
   * Deletes a related_articles row matched by id alone.
   */
  public final EntityDeletionOrUpdateAdapter<RelatedArticle> __deletionAdapterOfRelatedArticle;

  /**
   * Rewrites every column of the articles row whose id equals the object's key; updateArticles
   * uses it.
   */
  public final EntityDeletionOrUpdateAdapter<Article2> __updateAdapterOfArticle;

  /**
   * Rewrites an article_exhibits row by key; updateMetadata uses it.
   */
  public final EntityDeletionOrUpdateAdapter<ArticleExhibit> __updateAdapterOfArticleExhibit;

  /**
   * Rewrites a related_articles row by key; updateContent uses it.
   */
  public final EntityDeletionOrUpdateAdapter<RelatedArticle> __updateAdapterOfRelatedArticle;

  /**
   * Each adapter is built once here. Placeholders are bound by position, so the SQL text and the
   * bind order in each adapter must stay in step.
   */
  public ArticlesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfArticle = new EntityInsertionAdapter<Article2>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a key of 0 into NULL, so an Article2 whose key is still 0 writes no
        // explicit id. OR ABORT makes a constraint clash throw instead of replacing the existing
        // row.
        return "INSERT OR ABORT INTO `articles`(`id`,`issue_id`,`remote_id`,`index`,`last_refresh_date`,`title`,`snippet`,`body`,`read_date`,`favorite`,`notes`,`pdf_url`,`favorites_index`,`notes_index`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Article2 value) {
        // Bind positions follow the column list above: 1 is id, 2 is issue_id, and so on up to 14
        // for notes_index.
        stmt.bindLong(1, value.key);
        // Nullable references go through bindNull, while primitive fields such as index, read_date
        // and favorite are always bound as numbers.
        if (value.issueId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.issueId);
        }
        if (value.remoteId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.remoteId);
        }
        stmt.bindLong(4, value.index);
        stmt.bindLong(5, value.lastRefreshDate);
        if (value.title == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.title);
        }
        if (value.snippet == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.snippet);
        }
        if (value.body == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.body);
        }
        stmt.bindLong(9, value.readDate);
        stmt.bindLong(10, value.favorite);
        if (value.notes == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.notes);
        }
        if (value.pdfUrl == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.pdfUrl);
        }
        stmt.bindLong(13, value.favoritesIndex);
        stmt.bindLong(14, value.notesIndex);
      }
    };
    this.__insertionAdapterOfArticleExhibit = new EntityInsertionAdapter<ArticleExhibit>(__db) {
      @Override
      public String createQuery() {
        // The exhibit key follows the same nullif rule. article_id is a plain long, so every
        // inserted exhibit carries a numeric article id.
        return "INSERT OR ABORT INTO `article_exhibits`(`id`,`article_id`,`index`,`url`,`title`,`caption`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArticleExhibit value) {
        stmt.bindLong(1, value.key);
        stmt.bindLong(2, value.articleId);
        stmt.bindLong(3, value.index);
        if (value.url == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.url);
        }
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.caption == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.caption);
        }
      }
    };
    this.__insertionAdapterOfRelatedArticle = new EntityInsertionAdapter<RelatedArticle>(__db) {
      @Override
      public String createQuery() {
        // All four columns are bound as longs, and the key again passes through nullif.
        return "INSERT OR ABORT INTO `related_articles`(`id`,`article_id`,`index`,`related_article_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RelatedArticle value) {
        stmt.bindLong(1, value.key);
        stmt.bindLong(2, value.articleId);
        stmt.bindLong(3, value.index);
        stmt.bindLong(4, value.relatedArticleId);
      }
    };
    // The article deletion adapter is built but not kept.
    new EntityDeletionOrUpdateAdapter<Article2>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `articles` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Article2 value) {
        // Only the key is bound, so the row is matched by id alone.
        stmt.bindLong(1, value.key);
      }
    };
    this.__deletionAdapterOfArticleExhibit = new EntityDeletionOrUpdateAdapter<ArticleExhibit>(__db) {
      @Override
      public String createQuery() {
        // The other fields of the passed object are ignored; only its key picks the row.
        return "DELETE FROM `article_exhibits` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArticleExhibit value) {
        stmt.bindLong(1, value.key);
      }
    };
    this.__deletionAdapterOfRelatedArticle = new EntityDeletionOrUpdateAdapter<RelatedArticle>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `related_articles` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RelatedArticle value) {
        stmt.bindLong(1, value.key);
      }
    };
    this.__updateAdapterOfArticle = new EntityDeletionOrUpdateAdapter<Article2>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, id included. The WHERE uses the same key, so the id never
        // changes, and an object with no matching row updates nothing.
        return "UPDATE OR ABORT `articles` SET `id` = ?,`issue_id` = ?,`remote_id` = ?,`index` = ?,`last_refresh_date` = ?,`title` = ?,`snippet` = ?,`body` = ?,`read_date` = ?,`favorite` = ?,`notes` = ?,`pdf_url` = ?,`favorites_index` = ?,`notes_index` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Article2 value) {
        stmt.bindLong(1, value.key);
        if (value.issueId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.issueId);
        }
        if (value.remoteId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.remoteId);
        }
        stmt.bindLong(4, value.index);
        stmt.bindLong(5, value.lastRefreshDate);
        if (value.title == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.title);
        }
        if (value.snippet == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.snippet);
        }
        if (value.body == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.body);
        }
        stmt.bindLong(9, value.readDate);
        stmt.bindLong(10, value.favorite);
        if (value.notes == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.notes);
        }
        if (value.pdfUrl == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.pdfUrl);
        }
        stmt.bindLong(13, value.favoritesIndex);
        stmt.bindLong(14, value.notesIndex);
        // Position 15 is the WHERE id placeholder, bound to the same key as position 1.
        stmt.bindLong(15, value.key);
      }
    };
    this.__updateAdapterOfArticleExhibit = new EntityDeletionOrUpdateAdapter<ArticleExhibit>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `article_exhibits` SET `id` = ?,`article_id` = ?,`index` = ?,`url` = ?,`title` = ?,`caption` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArticleExhibit value) {
        stmt.bindLong(1, value.key);
        stmt.bindLong(2, value.articleId);
        stmt.bindLong(3, value.index);
        if (value.url == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.url);
        }
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.caption == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.caption);
        }
        // Position 7 feeds the WHERE clause with the same key as position 1.
        stmt.bindLong(7, value.key);
      }
    };
    this.__updateAdapterOfRelatedArticle = new EntityDeletionOrUpdateAdapter<RelatedArticle>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `related_articles` SET `id` = ?,`article_id` = ?,`index` = ?,`related_article_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RelatedArticle value) {
        stmt.bindLong(1, value.key);
        stmt.bindLong(2, value.articleId);
        stmt.bindLong(3, value.index);
        stmt.bindLong(4, value.relatedArticleId);
        // Position 5 is the WHERE key and must equal position 1 for the id to stay put.
        stmt.bindLong(5, value.key);
      }
    };
  }

  @Override
  public long[] insertAll(final Collection<Article2> articles) {
    __db.beginTransaction();
    try {
      // Returns the row id assigned to each article, in the collection's iteration order. An OR
      // ABORT conflict throws, and the finally block then ends the transaction without success, so
      // no article from this batch stays inserted.
      long[] _result = __insertionAdapterOfArticle.insertAndReturnIdsArray(articles);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateContent(final Collection<RelatedArticle> related) {
    __db.beginTransaction();
    try {
      // Updates related_articles rows by id. The affected-row count from handleMultiple is
      // dropped, so rows that matched nothing go unreported.
      __updateAdapterOfRelatedArticle.handleMultiple(related);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMetadata(final Collection<ArticleExhibit> exhibits) {
    __db.beginTransaction();
    try {
      // Updates article_exhibits rows by id as one unit: either all of them commit or none do.
      __updateAdapterOfArticleExhibit.handleMultiple(exhibits);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateArticles(final Collection<Article2> articles) {
    __db.beginTransaction();
    try {
      // Updates articles by id inside one transaction, so a failure partway rolls back the earlier
      // rows too.
      __updateAdapterOfArticle.handleMultiple(articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void runInTransaction(final Runnable runnable) {
    __db.beginTransaction();
    try {
      // Any exception from the runnable skips setTransactionSuccessful, so everything it wrote
      // through this database is rolled back.
      runnable.run();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Article2 findById(final long id) {
    // Returns the article with this id, or null when no row matches.
    final String _sql = "select * from articles where id = ?";
    // A pooled statement with one bind slot, released in the finally block after the cursor
    // closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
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
      final Article2 _result;
      // Only the first row is mapped, and an empty result returns null.
      if(_cursor.moveToFirst()) {
        _result = new Article2();
        _result.key = _cursor.getLong(_cursorIndexOfId);
        // issue_id is read as a nullable Long, while the other numeric columns are read as
        // primitives.
        if (_cursor.isNull(_cursorIndexOfIssueId)) {
          _result.issueId = null;
        } else {
          _result.issueId = _cursor.getLong(_cursorIndexOfIssueId);
        }
        _result.remoteId = _cursor.getString(_cursorIndexOfRemoteId);
        _result.index = _cursor.getInt(_cursorIndexOfIndex);
        _result.lastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.snippet = _cursor.getString(_cursorIndexOfSnippet);
        _result.body = _cursor.getString(_cursorIndexOfBody);
        _result.readDate = _cursor.getLong(_cursorIndexOfReadDate);
        _result.favorite = _cursor.getInt(_cursorIndexOfFavorite);
        _result.notes = _cursor.getString(_cursorIndexOfNotes);
        _result.pdfUrl = _cursor.getString(_cursorIndexOfPdfUrl);
        _result.favoritesIndex = _cursor.getInt(_cursorIndexOfFavoritesIndex);
        _result.notesIndex = _cursor.getInt(_cursorIndexOfNotesIndex);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Article2> findByIssueIds(final List<Long> issueIds) {
    // Builds "issue_id in (?,?,...)" with one placeholder per element; for example, three ids give
    // (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from articles where issue_id in (");
    final int _inputSize = issueIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    for (Long _item : issueIds) {
      // A null element is bound as NULL, which matches no row because a comparison with NULL is
      // never true.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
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
      // Rows are kept in the order the query yields them; nothing reorders them to follow
      // issueIds.
      final List<Article2> _result = new ArrayList<Article2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Article2 _item_1;
        _item_1 = new Article2();
        _item_1.key = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfIssueId)) {
          _item_1.issueId = null;
        } else {
          _item_1.issueId = _cursor.getLong(_cursorIndexOfIssueId);
        }
        _item_1.remoteId = _cursor.getString(_cursorIndexOfRemoteId);
        _item_1.index = _cursor.getInt(_cursorIndexOfIndex);
        _item_1.lastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
        _item_1.title = _cursor.getString(_cursorIndexOfTitle);
        _item_1.snippet = _cursor.getString(_cursorIndexOfSnippet);
        _item_1.body = _cursor.getString(_cursorIndexOfBody);
        _item_1.readDate = _cursor.getLong(_cursorIndexOfReadDate);
        _item_1.favorite = _cursor.getInt(_cursorIndexOfFavorite);
        _item_1.notes = _cursor.getString(_cursorIndexOfNotes);
        _item_1.pdfUrl = _cursor.getString(_cursorIndexOfPdfUrl);
        _item_1.favoritesIndex = _cursor.getInt(_cursorIndexOfFavoritesIndex);
        _item_1.notesIndex = _cursor.getInt(_cursorIndexOfNotesIndex);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement was acquired here, so it is released here, unlike the query classes that
      // hold theirs.
      _statement.release();
    }
  }

  /**
   * Fills each list in _map with the exhibits whose article_id equals that list's key. Lists are
   * only appended to, never cleared, and a row whose article_id has no list in the map is ignored.
   */
  public final void loadExhibits(final ArrayMap<Long, ArrayList<ArticleExhibit>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // An empty map returns at once, so no query with an empty IN list is issued.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Above the bind-parameter limit, the map is split into chunks of at most that many keys, and
    // each chunk is loaded by a recursive call. For example, 2,500 keys with a limit of 999 go out
    // as chunks of 999, 999 and 502.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<Long, ArrayList<ArticleExhibit>> __tmpInnerMap = new ArrayMap<Long, ArrayList<ArticleExhibit>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int __tmpIndex = 0;
      int __mapIndex = 0;
      final int __limit = _map.size();
      while (__mapIndex < __limit) {
        // The chunk holds the caller's own list objects, so rows loaded for the chunk land in the
        // lists of the original map.
        __tmpInnerMap.put(_map.keyAt(__mapIndex), _map.valueAt(__mapIndex));
        __mapIndex++;
        __tmpIndex++;
        if (__tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          loadExhibits(__tmpInnerMap);
          // A fresh map starts the next chunk once the full one has been passed on.
          __tmpInnerMap = new ArrayMap<Long, ArrayList<ArticleExhibit>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          __tmpIndex = 0;
        }
      }
      // Sends the final, partly filled chunk; when the size is an exact multiple of the limit,
      // this is skipped.
      if (__tmpIndex > 0) {
        loadExhibits(__tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`article_id`,`index`,`url`,`title`,`caption` FROM `article_exhibits` WHERE `article_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The map is now within the limit, so each key gets its own placeholder.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // If the result lacks article_id, nothing can be matched, so the method returns with the
      // lists unchanged. The finally still closes the cursor.
      final int _itemKeyIndex = _cursor.getColumnIndex("article_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfArticleId = _cursor.getColumnIndexOrThrow("article_id");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCaption = _cursor.getColumnIndexOrThrow("caption");
      while(_cursor.moveToNext()) {
        // Rows are grouped by key. A NULL article_id, or one with no list in the map, is skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final Long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<ArticleExhibit> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final ArticleExhibit _item_1;
            _item_1 = new ArticleExhibit();
            _item_1.key = _cursor.getLong(_cursorIndexOfId);
            _item_1.articleId = _cursor.getLong(_cursorIndexOfArticleId);
            _item_1.index = _cursor.getInt(_cursorIndexOfIndex);
            _item_1.url = _cursor.getString(_cursorIndexOfUrl);
            _item_1.title = _cursor.getString(_cursorIndexOfTitle);
            _item_1.caption = _cursor.getString(_cursorIndexOfCaption);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills each list, keyed by article id, with ArticleWithIssue items for the matching articles,
   * then loads those items' issue lists through loadIssues. Chunking and the early exits work as
   * in loadExhibits.
   */
  public final void loadArticlesWithIssue(
      final ArrayMap<Long, ArrayList<IssueDetail.ArticleWithIssue>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<Long, ArrayList<IssueDetail.ArticleWithIssue>> __tmpInnerMap = new ArrayMap<Long, ArrayList<IssueDetail.ArticleWithIssue>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int __tmpIndex = 0;
      int __mapIndex = 0;
      final int __limit = _map.size();
      while (__mapIndex < __limit) {
        __tmpInnerMap.put(_map.keyAt(__mapIndex), _map.valueAt(__mapIndex));
        __mapIndex++;
        __tmpIndex++;
        if (__tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          loadArticlesWithIssue(__tmpInnerMap);
          __tmpInnerMap = new ArrayMap<Long, ArrayList<IssueDetail.ArticleWithIssue>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          __tmpIndex = 0;
        }
      }
      if (__tmpIndex > 0) {
        loadArticlesWithIssue(__tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`issue_id`,`remote_id`,`index`,`last_refresh_date`,`title`,`snippet`,`body`,`read_date`,`favorite`,`notes`,`pdf_url`,`favorites_index`,`notes_index` FROM `articles` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // id is both the match key and an article column. If it is missing, the load ends with the
      // lists unchanged and no issue lookup.
      final int _itemKeyIndex = _cursor.getColumnIndex("id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Collects one shared issue list per issue id across all matched articles; loadIssues fills
      // these after the loop.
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
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final Long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Duplicate keys cannot occur in an ArrayMap, so each article row is added to exactly
          // one list.
          final ArrayList<IssueDetail.ArticleWithIssue> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Article2 _article;
            // The id column was found non-null above, so an Article2 is always built on this path.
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
            final IssueDetail.ArticleWithIssue _item_1;
            _item_1 = new IssueDetail.ArticleWithIssue();
            // Items for articles that share an issue_id get the same list object, so a single
            // loadIssues call fills all of them.
            if (!_cursor.isNull(_cursorIndexOfIssueId)) {
              final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfIssueId);
              ArrayList<Issue2> _tmpIssuesCollection = _collectionIssues.get(_tmpKey_1);
              if (_tmpIssuesCollection == null) {
                _tmpIssuesCollection = new ArrayList<Issue2>();
                _collectionIssues.put(_tmpKey_1, _tmpIssuesCollection);
              }
              _item_1.issue = _tmpIssuesCollection;
            }
            _item_1.article = _article;
            _tmpRelation.add(_item_1);
          }
        }
      }
      // This runs once per chunk, after every article in it has been seen; loadIssues calls no
      // further loaders.
      loadIssues(_collectionIssues);
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills each list, keyed by issue id, with the Issue2 rows whose id equals the key. Chunking and
   * the missing-column exit work as in loadExhibits.
   */
  public final void loadIssues(final ArrayMap<Long, ArrayList<Issue2>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<Long, ArrayList<Issue2>> __tmpInnerMap = new ArrayMap<Long, ArrayList<Issue2>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int __tmpIndex = 0;
      int __mapIndex = 0;
      final int __limit = _map.size();
      while (__mapIndex < __limit) {
        __tmpInnerMap.put(_map.keyAt(__mapIndex), _map.valueAt(__mapIndex));
        __mapIndex++;
        __tmpIndex++;
        if (__tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          loadIssues(__tmpInnerMap);
          __tmpInnerMap = new ArrayMap<Long, ArrayList<Issue2>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          __tmpIndex = 0;
        }
      }
      if (__tmpIndex > 0) {
        loadIssues(__tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`remote_id`,`flags`,`last_refresh_date`,`date`,`volume`,`number`,`cartoon`,`cartoon_width`,`cartoon_height`,`prev_issue_id`,`pdf_url` FROM `issues` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // If there is no id column, the method returns and the lists stay empty.
      final int _itemKeyIndex = _cursor.getColumnIndex("id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRemoteId = _cursor.getColumnIndexOrThrow("remote_id");
      final int _cursorIndexOfFlags = _cursor.getColumnIndexOrThrow("flags");
      final int _cursorIndexOfLastRefreshDate = _cursor.getColumnIndexOrThrow("last_refresh_date");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfVolume = _cursor.getColumnIndexOrThrow("volume");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfCartoon = _cursor.getColumnIndexOrThrow("cartoon");
      final int _cursorIndexOfCartoonWidth = _cursor.getColumnIndexOrThrow("cartoon_width");
      final int _cursorIndexOfCartoonHeight = _cursor.getColumnIndexOrThrow("cartoon_height");
      final int _cursorIndexOfPrevIssueId = _cursor.getColumnIndexOrThrow("prev_issue_id");
      final int _cursorIndexOfPdfUrl = _cursor.getColumnIndexOrThrow("pdf_url");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final Long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // A key with no matching issue row leaves its list empty rather than removed.
          final ArrayList<Issue2> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Issue2 _item_1;
            _item_1 = new Issue2();
            _item_1.key = _cursor.getLong(_cursorIndexOfId);
            _item_1.remoteId = _cursor.getString(_cursorIndexOfRemoteId);
            _item_1.flags = _cursor.getInt(_cursorIndexOfFlags);
            _item_1.lastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
            _item_1.date = _cursor.getLong(_cursorIndexOfDate);
            _item_1.volume = _cursor.getString(_cursorIndexOfVolume);
            _item_1.number = _cursor.getString(_cursorIndexOfNumber);
            _item_1.cartoon = _cursor.getString(_cursorIndexOfCartoon);
            _item_1.cartoonWidth = _cursor.getInt(_cursorIndexOfCartoonWidth);
            _item_1.cartoonHeight = _cursor.getInt(_cursorIndexOfCartoonHeight);
            _item_1.prevIssueId = _cursor.getLong(_cursorIndexOfPrevIssueId);
            _item_1.pdfUrl = _cursor.getString(_cursorIndexOfPdfUrl);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills each list, keyed by article id, with one RelatedArticleGroup per related_articles row of
   * that article. It then loads the articles each group points to through loadArticlesWithIssue,
   * which in turn loads their issues.
   */
  public final void loadRelatedArticles(
      final ArrayMap<Long, ArrayList<IssueDetail.RelatedArticleGroup>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<Long, ArrayList<IssueDetail.RelatedArticleGroup>> __tmpInnerMap = new ArrayMap<Long, ArrayList<IssueDetail.RelatedArticleGroup>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int __tmpIndex = 0;
      int __mapIndex = 0;
      final int __limit = _map.size();
      while (__mapIndex < __limit) {
        __tmpInnerMap.put(_map.keyAt(__mapIndex), _map.valueAt(__mapIndex));
        __mapIndex++;
        __tmpIndex++;
        if (__tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          loadRelatedArticles(__tmpInnerMap);
          __tmpInnerMap = new ArrayMap<Long, ArrayList<IssueDetail.RelatedArticleGroup>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          __tmpIndex = 0;
        }
      }
      if (__tmpIndex > 0) {
        loadRelatedArticles(__tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`article_id`,`index`,`related_article_id` FROM `related_articles` WHERE `article_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // Without article_id there is nothing to group on, so the method returns before any nested
      // load.
      final int _itemKeyIndex = _cursor.getColumnIndex("article_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Maps a related_article_id to a shared list of ArticleWithIssue. A group's relatedArticles
      // is that list, and loadArticlesWithIssue fills it after the loop.
      final ArrayMap<Long, ArrayList<IssueDetail.ArticleWithIssue>> _collectionRelatedArticles = new ArrayMap<Long, ArrayList<IssueDetail.ArticleWithIssue>>();
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfArticleId = _cursor.getColumnIndexOrThrow("article_id");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
      final int _cursorIndexOfRelatedArticleId = _cursor.getColumnIndexOrThrow("related_article_id");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final Long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<IssueDetail.RelatedArticleGroup> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            // The related_articles row itself is read but not kept.
            if ((!_cursor.isNull(_cursorIndexOfId)) || (!_cursor.isNull(_cursorIndexOfArticleId)) || (!_cursor.isNull(_cursorIndexOfIndex)) || (!_cursor.isNull(_cursorIndexOfRelatedArticleId))) {
              _cursor.getLong(_cursorIndexOfId);
              _cursor.getLong(_cursorIndexOfArticleId);
              _cursor.getInt(_cursorIndexOfIndex);
              _cursor.getLong(_cursorIndexOfRelatedArticleId);
            }
            final IssueDetail.RelatedArticleGroup _item_1;
            _item_1 = new IssueDetail.RelatedArticleGroup();
            // A NULL related_article_id leaves relatedArticles unset on the group, though the
            // group is still added.
            if (!_cursor.isNull(_cursorIndexOfRelatedArticleId)) {
              final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfRelatedArticleId);
              // Two groups pointing at the same article, say id 42, share one list, so article 42
              // is loaded once and seen from both groups.
              ArrayList<IssueDetail.ArticleWithIssue> _tmpRelatedArticlesCollection = _collectionRelatedArticles.get(_tmpKey_1);
              if (_tmpRelatedArticlesCollection == null) {
                _tmpRelatedArticlesCollection = new ArrayList<IssueDetail.ArticleWithIssue>();
                _collectionRelatedArticles.put(_tmpKey_1, _tmpRelatedArticlesCollection);
              }
              _item_1.relatedArticles = _tmpRelatedArticlesCollection;
            }
            _tmpRelation.add(_item_1);
          }
        }
      }
      // This is called only once the whole cursor is read, so every related id is in the map
      // before the nested load queries them.
      loadArticlesWithIssue(_collectionRelatedArticles);
    } finally {
      _cursor.close();
    }
  }
}
