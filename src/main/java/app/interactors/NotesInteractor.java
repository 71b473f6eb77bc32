/*
 * Keeps article notes in the local database in step with the server. saveNotes sends one article's
 * notes and writes them to the stored row only after a non-error reply. refreshNotes downloads all
 * notes, upserts the issues and articles they reference inside one Room transaction, reconciles
 * articles that already had notes locally, and publishes the outcome through state. Both chains
 * turn upstream errors into a Resource value, so callers see failures as values rather than stream
 * errors. Credentials are read from the preference store on each call.
 */
package app.interactors;

import android.database.Cursor;
import android.os.Bundle;

import androidx.room.RoomSQLiteQuery;

import app.cache.ArticleCache;
import app.cache.IssueCache;
import app.data.dao.ArticleDao;
import app.data.dao.IssueDao;
import app.data.entity.Resource;
import app.data.model.Article2;
import app.data.model.Issue2;
import app.network.ApiClient;
import app.player.PreferenceStore;

import app.util.ViewUtils;
import app.logging.Logger;

import com.elleto.android.R;
import com.elleto.grants.data.dao.ArticlesDao_Impl;
import com.elleto.grants.data.db.GrantsDatabase;
import com.elleto.grants.data.remote.RemoteArticle;
import com.elleto.grants.utils.GrantsApplication;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotesInteractor {

    public final ArticleDao articleDao;
    public final IssueDao issueDao;
    public final ApiClient api;
    public final PreferenceStore preferences;

    /**
     * Latest refresh outcome. It starts as EMPTY and, being a BehaviorSubject, replays its current
     * value to each new subscriber.
     */
    public BehaviorSubject<Resource> state = BehaviorSubject.createDefault(Resource.EMPTY);

    public NotesInteractor(ArticleDao articleDao, IssueDao issueDao, ApiClient api, PreferenceStore preferences) {
        this.articleDao = articleDao;
        this.issueDao = issueDao;
        this.api = api;
        this.preferences = preferences;
    }

    /**
     * Remote error replies become a warning. IOExceptions become a failure carrying the
     * failed_to_save_notes string, and any other error becomes an info with its message. The
     * article lookup and analytics event run synchronously when this method is called, not on
     * subscription. An unknown articleId yields emptyResult without any request.
     */
    public SingleSource<Resource> saveNotes(final long articleId, final String notes) throws Exception {
        Article2 article = articleDao.findById(articleId);
        if (article == null) {
            return Single.just(Resource.emptyResult());
        }
        String userId = preferences.prefs.getString("user_id", "");
        String authToken = preferences.getEncrypted("auth", "");
        // The current time in milliseconds is passed as the fourth request argument, so each call
        // sends a different value.
        String articleId2 = String.valueOf(System.currentTimeMillis());
        // The event needs the issue number, so it is logged only when the article has an issue id
        // and that issue exists. It is logged before the request, whatever the request's result.
        if (article.issueId != null) {
            Issue2 issue = issueDao.findById(article.issueId);
            if (issue != null) {
                Analytics analytics = Analytics.AnalyticsHolder.instance;
                Bundle bundle = new Bundle();
                bundle.putString("Issue", issue.number);
                bundle.putString("Article", article.title);
                analytics.analytics.logEvent("Note", bundle);
            }
        }
        return api.service.setArticleNotes(userId, authToken, article.remoteId, articleId2, notes)
                .map(response -> {
                    if (response.isError()) {
                        Logger.info("NotesInteractor", "save notes remote error: articleId=" + articleId + "; message=" + response.getErrorMessage());
                        return Resource.warning(response.getErrorMessage());
                    }
                    // The row is re-read inside the transaction instead of reusing the copy
                    // fetched above, so only notes changes and fields written meanwhile are kept.
                    // A row deleted during the request is skipped.
                    articleDao.runInTransaction(() -> {
                        Article2 article2 = articleDao.findById(articleId);
                        if (article2 != null) {
                            article2.notes = notes;
                            articleDao.updateArticles(Collections.singletonList(article2));
                        }
                    });
                    Logger.info("NotesInteractor", "save notes complete: articleId=" + articleId);
                    return Resource.EMPTY;
                })
                .onErrorReturn(e -> {
                    if (e instanceof IOException) {
                        Logger.info("NotesInteractor", "save notes io error: articleId=" + articleId + "; " + e.getClass().getName() + ": " + e.getMessage());
                        return Resource.failure(GrantsApplication.instance.getString(R.string.failed_to_save_notes));
                    }
                    Logger.info("NotesInteractor", "save notes error: articleId=" + articleId, e);
                    return Resource.info(e.getMessage());
                });
    }


    /**
     * state becomes LOADING as soon as this is called, before the returned Completable is
     * subscribed. On subscription the request runs, and the database work happens inside map. The
     * resulting Resource, success or mapped error, is then pushed to state; ignoreElement drops it
     * from the Completable.
     */
    public Completable refreshNotes() throws Exception {
        state.onNext(Resource.LOADING);
        String userId = preferences.prefs.getString("user_id", "");
        String authToken = preferences.getEncrypted("auth", "");
        Single<Resource> request = api.service.getNotes(userId, authToken)
                .map((notesResponse) -> {
                    if (notesResponse.isError()) {
                        // A remote error reply leaves the database untouched.
                        return Resource.warning(notesResponse.getErrorMessage());
                    }
                    final List<? extends RemoteArticle> articleList = notesResponse.getArticles();
                    // All issue and article writes share one Room transaction. If any step throws,
                    // runInTransaction rolls it back and rethrows, and onErrorReturn below turns
                    // that into a Resource.
                    this.articleDao.runInTransaction(() -> {
                        IssueCache issueCache = new IssueCache(this.issueDao);
                        List<String> issueIds = ViewUtils.collectIssueIds(articleList);
                        // Every issue referenced by the response is loaded in one batch before
                        // getOrCreate is called per article.
                        issueCache.loadByRemoteIds(issueIds);
                        for (RemoteArticle article2 : articleList) {
                            Issue2 issue = issueCache.getOrCreate(article2.getIssueId());
                            // A zero date from the server is treated as absent and leaves the
                            // stored date unchanged.
                            if (article2.getIssueDate() != 0) {
                                issue.date = article2.getIssueDate();
                            }
                            // Volume and number are replaced only together, when both are
                            // non-blank, so a reply carrying just one of them never splits the
                            // stored pair.
                            if (!ViewUtils.isBlank((CharSequence) article2.getIssueVolume()) && !ViewUtils.isBlank((CharSequence) article2.getIssueNumber())) {
                                issue.volume = article2.getIssueVolume();
                                issue.number = article2.getIssueNumber();
                            }
                        }
                        // Issues are flushed before the article pass, which links each article
                        // through issueCache.getLocalId.
                        issueCache.flushPending();
                        ArticleCache articleStorage = new ArticleCache(articleDao);
                        ArticlesDao_Impl articlesDaoImpl = (ArticlesDao_Impl) articleDao;
                        // Reads every article with non-null, non-empty notes straight through the
                        // generated DAO's database, mapping each column by hand into Article2. The
                        // 0 is the number of bind arguments, since the query has none.
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from articles where notes is not null and notes != ''", 0);
                        Cursor cursor = articlesDaoImpl.__db.query(query);
                        ArrayList<Article2> articlesWithNotes;
                        try {
                            int idIndex = cursor.getColumnIndexOrThrow("id");
                            int issueIdIndex = cursor.getColumnIndexOrThrow("issue_id");
                            int remoteIdIndex = cursor.getColumnIndexOrThrow("remote_id");
                            int indexIndex = cursor.getColumnIndexOrThrow("index");
                            int lastRefreshDateIndex = cursor.getColumnIndexOrThrow("last_refresh_date");
                            int titleIndex = cursor.getColumnIndexOrThrow("title");
                            int snippetIndex = cursor.getColumnIndexOrThrow("snippet");
                            int bodyIndex = cursor.getColumnIndexOrThrow("body");
                            int readDateIndex = cursor.getColumnIndexOrThrow("read_date");
                            int favoriteIndex = cursor.getColumnIndexOrThrow("favorite");
                            int notesColumnIndex = cursor.getColumnIndexOrThrow("notes");
                            int pdfUrlIndex = cursor.getColumnIndexOrThrow("pdf_url");
                            int favoritesIndexIndex = cursor.getColumnIndexOrThrow("favorites_index");
                            int notesIndexIndex = cursor.getColumnIndexOrThrow("notes_index");
                            articlesWithNotes = new ArrayList<>(cursor.getCount());
                            while (cursor.moveToNext()) {
                                Article2 article = new Article2();
                                article.key = cursor.getLong(idIndex);
                                // issue_id is nullable; the isNull check keeps a missing link as
                                // null rather than a numeric id.
                                article.issueId = cursor.isNull(issueIdIndex) ? null
                                        : Long.valueOf(cursor.getLong(issueIdIndex));
                                article.remoteId = cursor.getString(remoteIdIndex);
                                article.index = cursor.getInt(indexIndex);
                                article.lastRefreshDate = cursor.getLong(lastRefreshDateIndex);
                                article.title = cursor.getString(titleIndex);
                                article.snippet = cursor.getString(snippetIndex);
                                article.body = cursor.getString(bodyIndex);
                                article.readDate = cursor.getLong(readDateIndex);
                                article.favorite = cursor.getInt(favoriteIndex);
                                article.notes = cursor.getString(notesColumnIndex);
                                article.pdfUrl = cursor.getString(pdfUrlIndex);
                                article.favoritesIndex = cursor.getInt(favoritesIndexIndex);
                                article.notesIndex = cursor.getInt(notesIndexIndex);
                                articlesWithNotes.add(article);
                            }
                        } finally {
                            // getColumnIndexOrThrow throws for an absent column, so the cursor is
                            // closed and the pooled query released here in finally on that path
                            // too.
                            cursor.close();
                            query.release();
                        }
                        // The locally noted rows are cached before the response's articles are
                        // loaded by remote id.
                        articleStorage.cacheAll(articlesWithNotes);
                        List<String> remoteIds = ViewUtils.collectArticleIds(articleList);
                        articleStorage.loadByRemoteIds(remoteIds);
                        int index = 0;
                        for (RemoteArticle remoteArticle : articleList) {
                            Article2 article3 = articleStorage.getOrCreate(remoteArticle.getId());
                            article3.issueId = issueCache.getLocalId(remoteArticle.getIssueId());
                            // Title and snippet keep their stored value when the reply has a blank
                            // one, while notes below is always overwritten with the remote note.
                            if (!ViewUtils.isBlank((CharSequence) remoteArticle.getTitle())) {
                                article3.title = remoteArticle.getTitle();
                            }
                            if (!ViewUtils.isBlank((CharSequence) remoteArticle.getSnippet())) {
                                article3.snippet = remoteArticle.getSnippet();
                            }
                            article3.notes = remoteArticle.getNote();
                            // notesIndex follows response order starting at 1: with three articles
                            // in the reply they get 1, 2 and 3.
                            int notesIndex = index + 1;
                            article3.notesIndex = notesIndex;
                            index = notesIndex;
                        }
                        // Clears notes on each cached article that is not queued for insert and
                        // whose remote id pendingUpdates.add reports as newly added, queuing it
                        // for update. Articles already queued keep the notes set above.
                        for (Article2 article : articleStorage.articlesByRemoteId.values()) {
                            if (!articleStorage.pendingInserts.contains(article.remoteId) && articleStorage.pendingUpdates.add(article.remoteId)) {
                                article.notes = null;
                            }
                        }
                        // Runs after the clearing loop so the cleared notes are written along with
                        // the queued inserts and updates, still inside the transaction.
                        articleStorage.flushPending();
                    });
                    return Resource.EMPTY;
                })
                .onErrorReturn((e) -> {
                    // Only IOExceptions get the localized internet_not_available_alert_msg string.
                    // Every other error, including a failure in the database work, becomes an info
                    // with the exception message.
                    if (e instanceof IOException) {
                        return Resource.failure(GrantsApplication.instance.getString(R.string.internet_not_available_alert_msg));
                    }
                    return Resource.info(e.getMessage());
                });

        return request
                .doOnSuccess((state::onNext))
                .ignoreElement();
    }

    /**
     * Holder for lazy instance of {@link NotesInteractor}.
     */
    public interface NotesHolder {

        /**
         * Interface fields are implicitly static and final, so this one shared instance is built
         * the first time NotesHolder is accessed. It is wired to the database's DAOs, the shared
         * API client and the preference store.
         */
        NotesInteractor instance = new NotesInteractor(GrantsDatabase.DatabaseHolder.instance.articlesDao(), GrantsDatabase.DatabaseHolder.instance.issuesDao(), ApiClient.getInstance(), PreferenceStore.SingletonHolder.instance);
    }

}
