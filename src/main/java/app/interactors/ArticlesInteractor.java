/*
 * Keeps the local article and issue tables in step with the remote API and reports their state to
 * the UI through Room-backed Flowables and BehaviorSubjects. The read methods build Room queries
 * by hand against the generated DAO implementation, and their Flowables emit again whenever the
 * articles table changes. The refresh methods check connectivity and push LOADING or a no-internet
 * state into a subject. They then call the API and, inside one DAO transaction, write issues
 * before articles and child rows, so local ids exist before rows that point at them. Network
 * outcomes are mapped to Resource values, and the refresh methods deliver them through the
 * subjects rather than through the returned Completable.
 */
package app.interactors;

import static app.logging.Logger.info;
import static app.logging.Logger.warning;
import static app.util.ViewUtils.collectArticleIds;
import static app.util.ViewUtils.collectIssueIds;
import static app.util.ViewUtils.isEmpty;
import static app.util.ViewUtils.isOnline;
import static app.util.ViewUtils.resolveFile;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.StringUtil;

import app.data.dao.ArticleDao;
import app.data.dao.IssueDao;
import app.data.model.Article2;
import app.data.model.ArticleExhibit;
import app.data.model.Issue2;
import app.data.model.RelatedArticle;
import app.cache.ArticleCache;
import app.cache.IssueCache;
import app.data.entity.ArticleDownload;
import app.data.entity.ArticleSummary;
import app.data.entity.Resource;
import app.network.ApiClient;
import app.player.PreferenceStore;

import com.elleto.grants.data.dao.ArticleSummaryQuery;
import com.elleto.grants.data.dao.ArticleSummaryQueryAlt;
import com.elleto.grants.data.dao.ArticlesDao_Impl;
import com.elleto.grants.data.db.GrantsDatabase;
import com.elleto.grants.data.remote.ArticleResponse;
import com.elleto.grants.data.remote.RemoteArticle;
import com.elleto.grants.data.remote.RemoteArticleInfo;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Interactor instance is global. It keeps reference to API and articles database.
 * External components(Views etc.) will subscribe to it to get notified about articles database updates.
 */
public class ArticlesInteractor {

    private static final String TAG = "ArticlesInteractor";

    public final IssueDao issueDao;

    public final ArticleDao articlesDao;

    public final ApiClient api;

    public final PreferenceStore session;

    /**
     * One subject per local article id, created lazily by getArticleSubject; it holds the latest
     * refresh state of that article and replays it to each new subscriber.
     */
    public final ConcurrentHashMap<Long, BehaviorSubject<Resource>> articleSubjects = new ConcurrentHashMap<>();

    /**
     * Latest state of the favorites refresh; it starts at Resource.EMPTY so a new subscriber gets
     * a value at once.
     */
    public final BehaviorSubject<Resource> favoritesSubject = BehaviorSubject.createDefault(Resource.EMPTY);

    public ArticlesInteractor(IssueDao issueDao,
                              ArticleDao articlesDao,
                              ApiClient api,
                              PreferenceStore session) {

        this.issueDao = issueDao;
        this.articlesDao = articlesDao;
        this.api = api;
        this.session = session;
    }

    /**
     * Emits the id, title, snippet and favorite columns for the given local ids, and emits again
     * each time the articles table changes. The SQL gets one placeholder per id, so for ids {4, 9,
     * 12} the text ends in "in (?,?,?)" and the ids are bound to arguments 1, 2 and 3 in array
     * order. The query has no ORDER BY, so row order is whatever SQLite returns.
     */
    public Flowable<List<ArticleSummary>> getArticlesByIds(long[] ids) {
        // The cast reaches the generated DAO's database so the query can run through RxRoom with a
        // custom row mapper; any other ArticleDao implementation fails here with
        // ClassCastException.
        ArticlesDao_Impl daoImpl = (ArticlesDao_Impl) articlesDao;
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("select id, title, snippet, favorite from articles where id in (");
        int count = ids.length;
        StringUtil.appendPlaceholders(builder, count);
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), count);
        int argIndex = 1;
        for (long id : ids) {
            query.bindLong(argIndex, id);
            argIndex++;
        }
        // RxRoom re-runs the mapper whenever the "articles" table is invalidated;
        // subscribeOn(Schedulers.io()) moves the subscription work onto the io scheduler.
        return RxRoom.createFlowable(daoImpl.__db, new String[]{"articles"}, new ArticleSummaryQuery(daoImpl, query))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns the stored article with its PDF file resolved through resolveFile, or null when the
     * article is missing or has no PDF URL. The file name prefix comes from the remote id, so
     * remoteId "A17" gives the prefix "article-A17"; exceptions from resolveFile reach the caller.
     */
    public ArticleDownload getArticleWithIssue(long articleId) throws Exception {
        Article2 article = articlesDao.findById(articleId);
        if (article == null || isEmpty(article.pdfUrl)) {
            return null;
        }

        ArticleDownload downloaded = new ArticleDownload();
        downloaded.article = article;

        String fileNamePrefix = "article-" + article.remoteId;
        downloaded.file = resolveFile(api, article.pdfUrl, fileNamePrefix);

        return downloaded;
    }

    /**
     * Sets readDate to the current time and then logs a "Read" analytics event carrying the issue
     * number and article title. Both steps run on the calling thread, and when the article does
     * not exist neither one writes anything.
     */
    public void markArticleAsRead(long articleId) throws Exception {
        info(TAG, "article marked as read: articleId=" + articleId);

        // Reading and writing inside one transaction keeps other writes to the row from landing
        // between the find and the update.
        articlesDao.runInTransaction(() -> {
            Article2 article = articlesDao.findById(articleId);
            if (article == null) {
                return;
            }

            article.readDate = System.currentTimeMillis();
            articlesDao.updateArticles(Collections.singletonList(article));
        });

        // The row is read again outside the transaction for the analytics step; an article without
        // an issue id, or whose issue row is missing, is not logged.
        Article2 article = articlesDao.findById(articleId);
        if (article == null || article.issueId == null) {
            return;
        }

        Issue2 issue = issueDao.findById(article.issueId);
        if (issue != null) {
            Analytics analytics = Analytics.AnalyticsHolder.instance;
            Bundle bundle = new Bundle();
            bundle.putString("Issue", issue.number);
            bundle.putString("Article", article.title);
            analytics.analytics.logEvent("Read", bundle);
        }
    }

    /**
     * Returns the single subject for this article id, creating it on first use. putIfAbsent
     * settles the race when two threads miss the lookup together: the later caller gets the
     * subject stored by the earlier one, and its own new subject is dropped.
     */
    public final BehaviorSubject<Resource> getArticleSubject(Long articleId) {
        // The plain get avoids allocating a subject on the common path where one already exists.
        BehaviorSubject<Resource> articleSubject = articleSubjects.get(articleId);
        if (articleSubject != null) {
            return articleSubject;
        }

        BehaviorSubject<Resource> newSubject = BehaviorSubject.createDefault(Resource.EMPTY);
        articleSubject = articleSubjects.putIfAbsent(articleId, newSubject);
        if (articleSubject != null) {
            return articleSubject;
        } else {
            return newSubject;
        }
    }

    /**
     * Same shape as getArticlesByIds but for one issue, ordered by the index column ascending;
     * index is backquoted because it is an SQL keyword.
     */
    public Flowable<List<ArticleSummary>> getArticlesForIssue(long issueId) {
        ArticlesDao_Impl daoImpl = (ArticlesDao_Impl) articlesDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select id, title, snippet, favorite from articles where issue_id = ? order by `index` asc",
                1);
        query.bindLong(1, issueId);
        return RxRoom.createFlowable(daoImpl.__db, new String[]{"articles"}, new ArticleSummaryQueryAlt(daoImpl, query))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fetches one article from the API and rewrites its row, its issue, its exhibits and its
     * related articles. The lookup, the connectivity check and the LOADING emission happen at call
     * time, while the request and the database writes run only when the returned Completable is
     * subscribed. Failures are converted by onErrorReturn, so the article's subject carries the
     * outcome and the Completable itself only completes. highReel selects the highlight reel
     * endpoint, which also gets an empty trailing argument.
     */
    public CompletableSource refreshArticle(long articleId, boolean highReel) throws Exception {
        Article2 article = articlesDao.findById(articleId);
        // A missing article throws at call time instead of producing a Resource.
        if (article == null) throw new Exception("article not found");

        String remoteId = article.remoteId;
        // A missing user id becomes an empty string and is still sent with the request.
        String user = session.prefs.getString("user_id", "");
        String token = session.getEncrypted("auth", "");
        BehaviorSubject<Resource> articleSubject = getArticleSubject(articleId);

        // Offline, the subject gets a no-internet state and an already completed Completable is
        // returned, so no request is made.
        if (!isOnline()) {
            articleSubject.onNext(Resource.noInternet());
            return Completable.complete();
        }

        articleSubject.onNext(Resource.LOADING);

        Single<ArticleResponse> single;
        if (highReel) {
            single = api.service.getHighlighReelArticleById(user, token, remoteId, "");
        } else {
            single = api.service.getArticleById(user, token, remoteId);
        }

        // An error response becomes a warning with the server's message, and a response without an
        // article becomes a network error; neither touches the database.
        return single.map(resp -> {
                    if (resp.isError()) {
                        return Resource.warning(resp.getErrorMessage());
                    }

                    RemoteArticle remoteArticle = resp.getArticle();
                    if (remoteArticle == null) {
                        return Resource.networkError();
                    }
                    String remoteIssueId = remoteArticle.getIssueId();
                    long remoteIssueDate = remoteArticle.getIssueDate();
                    long now = System.currentTimeMillis();

                    // All writes below run inside one runInTransaction call; an exception thrown
                    // here leaves map and is turned into a Resource by onErrorReturn.
                    articlesDao.runInTransaction(() -> {
                        IssueCache issueCache = new IssueCache(issueDao);
                        Issue2 dbIssue = issueCache.getOrCreate(remoteIssueId);
                        if (remoteIssueDate != 0) {
                            // Without an issue date, keep the existing one.
                            dbIssue.date = remoteIssueDate;
                        }
                        // Volume and number are replaced only as a pair and only when both are
                        // non-empty, so a response with just one of them leaves both stored values
                        // in place.
                        if (!isEmpty(remoteArticle.getIssueVolume()) && !isEmpty(remoteArticle.getIssueNumber())) {
                            dbIssue.volume = remoteArticle.getIssueVolume();
                            dbIssue.number = remoteArticle.getIssueNumber();
                        }
                        // Issues are flushed before the article is filled in, because the
                        // article's issueId is taken from dbIssue.key just below.
                        issueCache.flushPending();

                        ArticleCache articleCache = new ArticleCache(articlesDao);
                        // Main-article fields are copied over without checks, so empty values in
                        // the response replace stored ones; the related articles further down keep
                        // their stored title and snippet when the response has none.
                        Article2 dbArticle = articleCache.getOrCreate(remoteArticle.getId());
                        dbArticle.issueId = dbIssue.key;
                        dbArticle.lastRefreshDate = now;
                        dbArticle.title = remoteArticle.getTitle();
                        dbArticle.snippet = remoteArticle.getSnippet();
                        dbArticle.body = remoteArticle.getBody();
                        dbArticle.favorite = remoteArticle.isFavorite() ? 1 : 0;
                        dbArticle.notes = remoteArticle.getNote();
                        dbArticle.pdfUrl = remoteArticle.getPdfUrl();
                        articleCache.flushPending();

                        // The key is read after articleCache.flushPending, and exhibits and
                        // related links are attached to it.
                        long dbArticleId = dbArticle.key;
                        List<RemoteArticle.Exhibit> remoteExhibits = remoteArticle.getExhibits();
                        ArticlesDao_Impl daoImpl = (ArticlesDao_Impl) articlesDao;
                        // The query has no ORDER BY, so stored exhibits are paired with remote
                        // ones by position in whatever order SQLite returns them.
                        RoomSQLiteQuery exhibitsQuery = RoomSQLiteQuery.acquire("select * from article_exhibits where article_id = ?",
                                1);
                        exhibitsQuery.bindLong(1, dbArticleId);
                        Cursor exhibitsCursor = daoImpl.__db.query(exhibitsQuery);
                        List<ArticleExhibit> dbExhibits;
                        try {
                            int idColumn = exhibitsCursor.getColumnIndexOrThrow("id");
                            int articleIdColumn = exhibitsCursor.getColumnIndexOrThrow("article_id");
                            int indexColumn = exhibitsCursor.getColumnIndexOrThrow("index");
                            int urlColumn = exhibitsCursor.getColumnIndexOrThrow("url");
                            int titleColumn = exhibitsCursor.getColumnIndexOrThrow("title");
                            int captionColumn = exhibitsCursor.getColumnIndexOrThrow("caption");
                            dbExhibits = new ArrayList<>(exhibitsCursor.getCount());
                            while (exhibitsCursor.moveToNext()) {
                                ArticleExhibit row = new ArticleExhibit();
                                row.key = exhibitsCursor.getLong(idColumn);
                                row.articleId = exhibitsCursor.getLong(articleIdColumn);
                                row.index = exhibitsCursor.getInt(indexColumn);
                                row.url = exhibitsCursor.getString(urlColumn);
                                row.title = exhibitsCursor.getString(titleColumn);
                                row.caption = exhibitsCursor.getString(captionColumn);
                                dbExhibits.add(row);
                            }
                        } finally {
                            // The cursor is closed and the pooled query released even if a column
                            // lookup throws.
                            exhibitsCursor.close();
                            exhibitsQuery.release();
                        }
                        List<ArticleExhibit> pendingExhibitInserts = new ArrayList<>();
                        // Remote exhibit i reuses stored row i when there is one; otherwise it
                        // gets a new row queued for insert, and its index is set to i either way.
                        // With 2 stored and 4 remote exhibits, rows 0 and 1 are updated in place
                        // and two new rows are inserted.
                        for (int i = 0; i < remoteExhibits.size(); i++) {
                            ArticleExhibit exhibit = i < dbExhibits.size() ? dbExhibits.get(i) : null;
                            if (exhibit == null) {
                                exhibit = new ArticleExhibit();
                                pendingExhibitInserts.add(exhibit);
                            }

                            exhibit.articleId = dbArticleId;
                            exhibit.index = i;
                            exhibit.url = remoteExhibits.get(i).getUrl();
                            exhibit.title = remoteExhibits.get(i).getTitle();
                            exhibit.caption = remoteExhibits.get(i).getCaption();
                        }

                        // Stored rows beyond the remote count are deleted and only the leading
                        // rows are updated. With 5 stored and 3 remote exhibits, rows 3 and 4 are
                        // deleted and rows 0 to 2 are updated; with 0 remote exhibits, every
                        // stored row is deleted and the update list is empty.
                        if (dbExhibits.size() > remoteExhibits.size()) {
                            List<ArticleExhibit> staleExhibits = dbExhibits.subList(remoteExhibits.size(), dbExhibits.size());
                            daoImpl.__db.beginTransaction();
                            try {
                                daoImpl.__deletionAdapterOfArticleExhibit.handleMultiple(staleExhibits);
                                daoImpl.__db.setTransactionSuccessful();
                            } finally {
                                daoImpl.__db.endTransaction();
                            }
                            articlesDao.updateMetadata(dbExhibits.subList(0, remoteExhibits.size()));
                        } else {
                            articlesDao.updateMetadata(dbExhibits);
                        }
                        // The insert runs even when nothing was queued, in which case the list is
                        // empty.
                        daoImpl.__db.beginTransaction();
                        try {
                            daoImpl.__insertionAdapterOfArticleExhibit.insert(pendingExhibitInserts);
                            daoImpl.__db.setTransactionSuccessful();
                        } finally {
                            daoImpl.__db.endTransaction();
                        }

                        long articleRawId = dbArticle.key;
                        List<RemoteArticle> remoteRelatedArticles = remoteArticle.getRelatedArticles();
                        // Related articles can belong to issues not yet stored, so their issues
                        // are loaded in one batch by remote id and then created or updated first,
                        // under the same date and volume/number rules as the main issue.
                        IssueCache relatedIssueCache = new IssueCache(issueDao);
                        relatedIssueCache.loadByRemoteIds(collectIssueIds(remoteRelatedArticles));
                        for (RemoteArticle raw : remoteRelatedArticles) {
                            Issue2 relatedIssue = relatedIssueCache.getOrCreate(raw.getIssueId());
                            if (raw.getIssueDate() != 0) {
                                // Without an issue date, keep the existing one.
                                relatedIssue.date = raw.getIssueDate();
                            }

                            if (!isEmpty(raw.getIssueVolume()) && !isEmpty(raw.getIssueNumber())) {
                                relatedIssue.volume = raw.getIssueVolume();
                                relatedIssue.number = raw.getIssueNumber();
                            }
                        }
                        relatedIssueCache.flushPending();

                        // Related articles overwrite title and snippet only when the response has
                        // non-empty values, so a brief related entry does not clear text saved by
                        // a full refresh of that article; issueId is always reassigned.
                        ArticleCache relatedArticleCache = new ArticleCache(articlesDao);
                        relatedArticleCache.loadByRemoteIds(collectArticleIds(remoteRelatedArticles));
                        for (RemoteArticle raw : remoteRelatedArticles) {
                            Article2 relatedArticle = relatedArticleCache.getOrCreate(raw.getId());
                            // The local issue id is looked up only after
                            // relatedIssueCache.flushPending has run above.
                            relatedArticle.issueId = relatedIssueCache.getLocalId(raw.getIssueId());
                            if (!isEmpty(raw.getTitle())) {
                                relatedArticle.title = raw.getTitle();
                            }

                            if (!isEmpty(raw.getSnippet())) {
                                relatedArticle.snippet = raw.getSnippet();
                            }
                        }
                        relatedArticleCache.flushPending();

                        // The link rows for this article are reconciled the same way as exhibits:
                        // read with no ORDER BY, matched by position, extra rows deleted, the rest
                        // updated and new ones inserted.
                        RoomSQLiteQuery relatedQuery = RoomSQLiteQuery.acquire("select * from related_articles where article_id = ?",
                                1);
                        relatedQuery.bindLong(1, articleRawId);
                        Cursor relatedCursor = daoImpl.__db.query(relatedQuery);
                        List<RelatedArticle> currentRelatedArticles;
                        try {
                            int idColumn = relatedCursor.getColumnIndexOrThrow("id");
                            int articleIdColumn = relatedCursor.getColumnIndexOrThrow("article_id");
                            int indexColumn = relatedCursor.getColumnIndexOrThrow("index");
                            int relatedArticleIdColumn = relatedCursor.getColumnIndexOrThrow("related_article_id");
                            currentRelatedArticles = new ArrayList<>(relatedCursor.getCount());
                            while (relatedCursor.moveToNext()) {
                                RelatedArticle row = new RelatedArticle();
                                row.key = relatedCursor.getLong(idColumn);
                                row.articleId = relatedCursor.getLong(articleIdColumn);
                                row.index = relatedCursor.getInt(indexColumn);
                                row.relatedArticleId = relatedCursor.getLong(relatedArticleIdColumn);
                                currentRelatedArticles.add(row);
                            }
                        } finally {
                            relatedCursor.close();
                            relatedQuery.release();
                        }
                        List<RelatedArticle> relatedBreathPending = new ArrayList<>();
                        for (int i = 0; i < remoteRelatedArticles.size(); i++) {
                            RemoteArticleInfo newArt = remoteRelatedArticles.get(i);

                            RelatedArticle dbRelatedArticle = i < currentRelatedArticles.size() ? currentRelatedArticles.get(i) : null;
                            if (dbRelatedArticle == null) {
                                dbRelatedArticle = new RelatedArticle();
                                relatedBreathPending.add(dbRelatedArticle);
                            }

                            dbRelatedArticle.articleId = articleRawId;
                            dbRelatedArticle.index = i;
                            // Each link points at the local key of the related article, taken from
                            // the cache after its flushPending call.
                            dbRelatedArticle.relatedArticleId = relatedArticleCache.getLocalId(newArt.getId());
                        }

                        // With 3 stored links and 1 related article in the response, link 0 is
                        // repointed, and links 1 and 2 are deleted.
                        if (currentRelatedArticles.size() > remoteRelatedArticles.size()) {
                            List<RelatedArticle> staleRelatedArticles = currentRelatedArticles.subList(remoteRelatedArticles.size(), currentRelatedArticles.size());
                            daoImpl.__db.beginTransaction();
                            try {
                                daoImpl.__deletionAdapterOfRelatedArticle.handleMultiple(staleRelatedArticles);
                                daoImpl.__db.setTransactionSuccessful();
                            } finally {
                                daoImpl.__db.endTransaction();
                            }
                            articlesDao.updateContent(currentRelatedArticles.subList(0, remoteRelatedArticles.size()));
                        } else {
                            articlesDao.updateContent(currentRelatedArticles);
                        }

                        daoImpl.__db.beginTransaction();
                        try {
                            daoImpl.__insertionAdapterOfRelatedArticle.insert(relatedBreathPending);
                            daoImpl.__db.setTransactionSuccessful();
                        } finally {
                            daoImpl.__db.endTransaction();
                        }
                    });

                    info(TAG, "article refreshed: articleId=" + articleId);
                    // EMPTY marks a finished refresh that carries no message.
                    return Resource.EMPTY;
                })
                .onErrorReturn(e -> {
                    warning(TAG, "article refresh failed: articleId=" + articleId, e);
                    // An IOException from the request or from the database work maps to a network
                    // error; any other exception is shown with its message.
                    if (e instanceof IOException) {
                        return Resource.networkError();
                    }
                    return Resource.info(e.getMessage());
                })
                .doOnSuccess(articleSubject::onNext)
                .ignoreElement();
    }

    /**
     * Sends the new favorite flag to the API and stores it locally when the response is not an
     * error. The article lookup and the "Favorite" analytics event happen at call time, before the
     * request and whatever its result. There is no connectivity check, and a missing article
     * yields Resource.emptyResult() without a request.
     */
    public SingleSource<Resource> setFavorite(long articleId, boolean favorite) throws Exception {
        String user = session.prefs.getString("user_id", "");
        String token = session.getEncrypted("auth", "");

        Article2 article = articlesDao.findById(articleId);
        if (article == null) {
            return Single.just(Resource.emptyResult());
        }

        if (article.issueId != null) {
            Issue2 issue = issueDao.findById(article.issueId);
            if (issue != null) {
                Analytics analytics = Analytics.AnalyticsHolder.instance;
                Bundle bundle = new Bundle();
                bundle.putString("Issue", issue.number);
                bundle.putString("Article", article.title);
                analytics.analytics.logEvent("Favorite", bundle);
            }
        }

        // The flag is sent as the text "true" or "false".
        return api.service.setFavorite(user, token, article.remoteId, Boolean.toString(favorite))
                .map(response -> {
                    if (response.isError()) {
                        return Resource.warning(response.getErrorMessage());
                    }

                    // The row is read again inside the transaction because it may have changed or
                    // been deleted while the request was in flight; a deleted row is skipped.
                    articlesDao.runInTransaction(() -> {
                        Article2 articleRow = articlesDao.findById(articleId);
                        if (articleRow == null) {
                            return;
                        }

                        articleRow.favorite = favorite ? 1 : 0;
                        articlesDao.updateArticles(Collections.singletonList(articleRow));
                    });

                    return Resource.EMPTY;
                })
                .onErrorReturn(e -> {
                    // SocketTimeoutException is a subclass of IOException, so it must be tested
                    // first to be reported as no internet rather than as a network error.
                    if (e instanceof SocketTimeoutException) {
                        return Resource.noInternet();
                    }
                    if (e instanceof IOException) {
                        return Resource.networkError();
                    }
                    return Resource.info(e.getMessage());
                });
    }

    /**
     * Replaces the local favorite set with the server's list. The call-time part checks
     * connectivity and emits LOADING. On subscription the list is fetched, every listed article is
     * marked favorite with a 1-based favoritesIndex in response order, and stored favorites are
     * unmarked unless their remote id is already queued in the cache. The result, including
     * errors, goes to favoritesSubject.
     */
    public CompletableSource refreshFavorites() throws Exception {
        if (!isOnline()) {
            favoritesSubject.onNext(Resource.noInternet());
            return Completable.complete();
        }

        favoritesSubject.onNext(Resource.LOADING);

        String user = session.prefs.getString("user_id", "");
        String token = session.getEncrypted("auth", "");

        return api.service.getFavorites(user, token).map(resp -> {
                    if (resp.isError()) {
                        return Resource.warning(resp.getErrorMessage());
                    }

                    List<? extends RemoteArticle> articles = resp.getArticles();
                    articlesDao.runInTransaction(() -> {
                        // Issues for all listed articles are loaded in one batch, then created or
                        // updated and flushed before any article takes its issue id from the
                        // cache.
                        IssueCache issueCache = new IssueCache(issueDao);
                        issueCache.loadByRemoteIds(collectIssueIds(articles));
                        for (RemoteArticle remoteArticle : articles) {
                            Issue2 dbIssue = issueCache.getOrCreate(remoteArticle.getIssueId());
                            if (remoteArticle.getIssueDate() != 0) {
                                // Without an issue date, keep the existing one.
                                dbIssue.date = remoteArticle.getIssueDate();
                            }

                            if (!isEmpty(remoteArticle.getIssueVolume()) && !isEmpty(remoteArticle.getIssueNumber())) {
                                dbIssue.volume = remoteArticle.getIssueVolume();
                                dbIssue.number = remoteArticle.getIssueNumber();
                            }
                        }
                        issueCache.flushPending();

                        ArticleCache articleCache = new ArticleCache(articlesDao);
                        ArticlesDao_Impl daoImpl = (ArticlesDao_Impl) articlesDao;
                        // Every stored favorite is read with all its columns so it can be placed
                        // in the article cache; those the cleanup loop below reaches are unmarked.
                        RoomSQLiteQuery favoritesQuery = RoomSQLiteQuery.acquire("select * from articles where favorite != 0", 0);
                        Cursor cursor = daoImpl.__db.query(favoritesQuery);
                        List<Article2> currentFavorites;
                        try {
                            int idColumn = cursor.getColumnIndexOrThrow("id");
                            int issueIdColumn = cursor.getColumnIndexOrThrow("issue_id");
                            int remoteIdColumn = cursor.getColumnIndexOrThrow("remote_id");
                            int indexColumn = cursor.getColumnIndexOrThrow("index");
                            int lastRefreshDateColumn = cursor.getColumnIndexOrThrow("last_refresh_date");
                            int titleColumn = cursor.getColumnIndexOrThrow("title");
                            int snippetColumn = cursor.getColumnIndexOrThrow("snippet");
                            int bodyColumn = cursor.getColumnIndexOrThrow("body");
                            int readDateColumn = cursor.getColumnIndexOrThrow("read_date");
                            int favoriteColumn = cursor.getColumnIndexOrThrow("favorite");
                            int notesColumn = cursor.getColumnIndexOrThrow("notes");
                            int pdfUrlColumn = cursor.getColumnIndexOrThrow("pdf_url");
                            int favoritesIndexColumn = cursor.getColumnIndexOrThrow("favorites_index");
                            int notesIndexColumn = cursor.getColumnIndexOrThrow("notes_index");
                            currentFavorites = new ArrayList<>(cursor.getCount());
                            while (cursor.moveToNext()) {
                                Article2 row = new Article2();
                                row.key = cursor.getLong(idColumn);
                                // issue_id may be NULL, and it is kept as a null Long rather than
                                // 0.
                                row.issueId = cursor.isNull(issueIdColumn) ? null
                                        : Long.valueOf(cursor.getLong(issueIdColumn));
                                row.remoteId = cursor.getString(remoteIdColumn);
                                row.index = cursor.getInt(indexColumn);
                                row.lastRefreshDate = cursor.getLong(lastRefreshDateColumn);
                                row.title = cursor.getString(titleColumn);
                                row.snippet = cursor.getString(snippetColumn);
                                row.body = cursor.getString(bodyColumn);
                                row.readDate = cursor.getLong(readDateColumn);
                                row.favorite = cursor.getInt(favoriteColumn);
                                row.notes = cursor.getString(notesColumn);
                                row.pdfUrl = cursor.getString(pdfUrlColumn);
                                row.favoritesIndex = cursor.getInt(favoritesIndexColumn);
                                row.notesIndex = cursor.getInt(notesIndexColumn);
                                currentFavorites.add(row);
                            }
                        } finally {
                            cursor.close();
                            favoritesQuery.release();
                        }
                        // Seeding the cache with the current favorites makes them reachable
                        // through articlesByRemoteId in the cleanup loop.
                        articleCache.cacheAll(currentFavorites);

                        articleCache.loadByRemoteIds(collectArticleIds(articles));
                        // Counter for favoritesIndex; the pre-increment makes the first listed
                        // article 1, so three articles get 1, 2 and 3.
                        int felicity = 0;
                        for (RemoteArticle remoteArticle : articles) {
                            Article2 article = articleCache.getOrCreate(remoteArticle.getId());
                            article.favorite = 1;
                            article.issueId = issueCache.getLocalId(remoteArticle.getIssueId());
                            if (!isEmpty(remoteArticle.getTitle())) {
                                article.title = remoteArticle.getTitle();
                            }

                            if (!isEmpty(remoteArticle.getSnippet())) {
                                article.snippet = remoteArticle.getSnippet();
                            }
                            article.favoritesIndex = ++felicity;
                        }

                        // Cached favorites missing from the response are no longer favorite.
                        for (Article2 cached : articleCache.articlesByRemoteId.values()) {
                            // Entries whose remote id is queued for insert, or is already in
                            // pendingUpdates, are left alone. For the rest, add puts the remote id
                            // into pendingUpdates and returns true, and the next line clears the
                            // flag, so flushPending covers them.
                            if (articleCache.pendingInserts.contains(cached.remoteId) || !articleCache.pendingUpdates.add(cached.remoteId)) {
                                continue;
                            }

                            cached.favorite = 0;
                        }

                        articleCache.flushPending();
                    });

                    // The logged count is the size of the response list, not the number of rows
                    // written.
                    info(TAG, "loaded " + resp.getArticles().size() + " favorite articles");
                    return Resource.EMPTY;
                }).onErrorReturn(e -> {
                    info(TAG, "refresh favorites failed");
                    if (e instanceof IOException) {
                        return Resource.networkError();
                    }
                    return Resource.info(e.getMessage());
                })
                .doOnSuccess(favoritesSubject::onNext)
                .ignoreElement();
    }

    /**
     * Asks the API to send the article to the given recipients. Offline, or for a missing article,
     * it returns an immediate Resource without a request. An error response maps to a warning with
     * the server's text, or to a network error when that text is empty. A success message becomes
     * a Resource carrying that text, and otherwise EMPTY. Exceptions from the request are not
     * mapped and reach the subscriber as errors.
     */
    public SingleSource<Resource> shareArticle(long articleId,
                                     String recipientsEmails,
                                     String recipientName,
                                     String senderName,
                                     String message) throws Exception {
        if (!isOnline()) {
            return Single.just(Resource.noInternet());
        }

        String user = session.prefs.getString("user_id", "");
        String token = session.getEncrypted("auth", "");

        Article2 article = articlesDao.findById(articleId);
        if (article == null) {
            return Single.just(Resource.emptyResult());
        }

        // Here the remote id is the first argument, ahead of user and token.
        return api.service.shareArticleWithID(article.remoteId, user, token, recipientsEmails, recipientName, senderName, message)
                .map(response -> {
                    if (response.error) {
                        if (!TextUtils.isEmpty(response.errorMessage)) {
                            return Resource.warning(response.errorMessage);
                        } else {
                            return Resource.networkError();
                        }
                    } else {
                        if (!TextUtils.isEmpty(response.message)) {
                            return new Resource(false, 0, 0, response.message);
                        } else {
                            return Resource.EMPTY;
                        }
                    }
                });
    }

    /**
     * Interface fields are implicitly static and final, so the shared instance is built from the
     * database, API and preference singletons when DefaultHolder is first used.
     */
    public interface DefaultHolder {
        ArticlesInteractor instance = new ArticlesInteractor(
                GrantsDatabase.DatabaseHolder.instance.issuesDao(),
                GrantsDatabase.DatabaseHolder.instance.articlesDao(),
                ApiClient.getInstance(),
                PreferenceStore.SingletonHolder.instance
        );
    }

}
