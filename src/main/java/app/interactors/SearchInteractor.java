/*
 * Runs a keyword search against the remote service and turns each returned archive item into an
 * ArticleSearch row whose id points at a local article, podcast or daily record, inserting a
 * minimal record when none exists. search() first reuses the last successful result for the same
 * keyword and filter, then refuses to query while offline, then publishes LOADING and maps the
 * response inside one article DAO transaction. Success sorts the rows newest first, resets the
 * state to EMPTY and caches them. Failure is logged, becomes a Resource state and yields an empty
 * list, so errors surface on stateSubject rather than through the returned Single.
 */
package app.interactors;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.util.ViewUtils;
import app.logging.Logger;
import app.data.dao.ArticleDao;
import app.data.dao.DailyDataDao;
import app.data.dao.PodcastDao;
import app.data.model.Article2;
import app.data.model.DailyData;
import app.data.model.Podcast;
import app.data.entity.Resource;
import app.network.ApiClient;

import com.elleto.grants.data.dao.ArticlesDao_Impl;
import com.elleto.grants.data.db.GrantsDatabase;
import com.elleto.grants.data.views.ArticleSearch;
import com.elleto.grants.services.models.archives.ArchiveArticle;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Coordinates search requests.
 */
public class SearchInteractor {

    /**
     * Interface fields are implicitly static and final, so this builds one shared interactor when
     * the interface is first used, wired to the database holder's DAOs and the ApiClient
     * singleton.
     */
    public interface SearchInteractorProvider {
        SearchInteractor instance = new SearchInteractor(
                GrantsDatabase.DatabaseHolder.instance.articlesDao(),
                GrantsDatabase.DatabaseHolder.instance.podcastDao(),
                GrantsDatabase.DatabaseHolder.instance.almostDailyDataDao(),
                ApiClient.getInstance()
        );
    }

    public final ArticleDao articlesDao;
    public final ApiClient searchApi;
    public final PodcastDao podcastDao;
    public final DailyDataDao archiveDao;

    /**
     * Replays the latest state to each new subscriber, so an observer attached mid-search still
     * sees LOADING.
     */
    public final BehaviorSubject<Resource> stateSubject = BehaviorSubject.createDefault(Resource.EMPTY);
    /**
     * Holds only the last successful search and is written in the success callback, possibly on
     * another thread than the next search() call; failures never replace it.
     */
    public volatile SearchResult cachedResult;

    public SearchInteractor(ArticleDao articlesDao, PodcastDao podcastDao, DailyDataDao archiveDao, ApiClient apiClient) {
        this.articlesDao = articlesDao;
        this.searchApi = apiClient;
        this.podcastDao = podcastDao;
        this.archiveDao = archiveDao;
    }

    /**
     * Returns the cached list, an empty list when offline, or the mapped remote results,
     * publishing each path's state on stateSubject.
     */
    public SingleSource<List<ArticleSearch>> search(String keyword, String filter) throws Exception {
        // the same search repeated returns the cached result
        SearchResult cachedCopy = cachedResult;
        if (cachedCopy != null &&
                Objects.equals(cachedCopy.query, keyword) &&
                Objects.equals(cachedCopy.filter, filter))
            return Single.just(cachedCopy.results);

        // The cache check comes first, so a repeated search still answers offline; a new one
        // returns an empty list and leaves the cache alone.
        if (!ViewUtils.isOnline()) {
            stateSubject.onNext(Resource.noInternet());
            return Single.just(Collections.<ArticleSearch>emptyList());
        }

        stateSubject.onNext(Resource.LOADING);

        return searchApi.service.searchWithKeyword(keyword, filter).map(response -> {
            // A server error takes the error path below, which reports a network error and stores
            // nothing.
            if (response.error) {
                throw new IOException("search failed on the server");
            }

            List<ArticleSearch> viewModels = new ArrayList<>();

            List<ArchiveArticle> data = response.getData().getData();
            // Room's runInTransaction rolls back when the block throws, so one failing item, such
            // as a non-numeric podcast id, undoes the inserts for earlier items and sends the
            // whole search to the error path.
            articlesDao.runInTransaction(() -> {
                for (ArchiveArticle d : data) {
                    ArticleSearch viewModel = null;

                    // Types are matched case-sensitively; any other type leaves viewModel null and
                    // the item is dropped below.
                    if ("newsletter".equals(d.getType())) {
                        // look up the stored article by its remote id
                        ArticlesDao_Impl articlesDaoImpl = (ArticlesDao_Impl) articlesDao;
                        String remoteId = d.getArticleID();
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from articles where remote_id = ?", 1);
                        // In SQL, remote_id = NULL matches no row, so an item without an id always
                        // gets a new article inserted.
                        if (remoteId == null)
                            query.bindNull(1);
                        else
                            query.bindString(1, remoteId);

                        Article2 existingArticle = null;
                        Cursor cursor = articlesDaoImpl.__db.query(query);
                        try {
                            // With select *, each of these names must exist in the articles table
                            // or getColumnIndexOrThrow throws IllegalArgumentException.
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

                            if (cursor.moveToFirst()) {
                                existingArticle = new Article2();
                                existingArticle.key = cursor.getLong(idColumn);
                                existingArticle.issueId = cursor.isNull(issueIdColumn) ? null
                                        : Long.valueOf(cursor.getLong(issueIdColumn));
                                existingArticle.remoteId = cursor.getString(remoteIdColumn);
                                existingArticle.index = cursor.getInt(indexColumn);
                                existingArticle.lastRefreshDate = cursor.getLong(lastRefreshDateColumn);
                                existingArticle.title = cursor.getString(titleColumn);
                                existingArticle.snippet = cursor.getString(snippetColumn);
                                existingArticle.body = cursor.getString(bodyColumn);
                                existingArticle.readDate = cursor.getLong(readDateColumn);
                                existingArticle.favorite = cursor.getInt(favoriteColumn);
                                existingArticle.notes = cursor.getString(notesColumn);
                                existingArticle.pdfUrl = cursor.getString(pdfUrlColumn);
                                existingArticle.favoritesIndex = cursor.getInt(favoritesIndexColumn);
                                existingArticle.notesIndex = cursor.getInt(notesIndexColumn);
                            }
                        } finally {
                            // Runs even when a column lookup throws, closing the cursor and
                            // returning the query object to Room's pool.
                            cursor.close();
                            query.release();
                        }

                        // Displayed fields come from the remote item; the stored article only
                        // supplies the local id.
                        viewModel = new ArticleSearch();
                        viewModel.title = d.getArticleTitle();
                        viewModel.issueId = d.getIssueID();
                        viewModel.type = d.getType();
                        viewModel.date = parsePodcastDate(d.getArticleID(), d.getArticleDate());
                        viewModel.snippet = d.getArticleSnippit();
                        viewModel.subTitle = d.getArticleSubTitle();
                        viewModel.volume = d.getVolume();
                        viewModel.issue = d.getIssue();

                        if (existingArticle != null)
                            viewModel.id = existingArticle.key;
                        else {
                            // The new article carries only its remote id and a lastRefreshDate of
                            // 0; insertAll returns one row id per entity, so element 0 is its key.
                            Article2 article = new Article2();
                            article.lastRefreshDate = 0;
                            article.remoteId = d.getArticleID();
                            long id = articlesDao.insertAll(Collections.singletonList(article))[0];
                            viewModel.id = id;
                        }
                    } else if ("Podcast".equals(d.getType())) {
                        viewModel = new ArticleSearch();
                        viewModel.title = d.getArticleTitle();
                        viewModel.type = d.getType();
                        viewModel.date = parsePodcastDate(d.getArticleID(), d.getArticleDate());
                        viewModel.snippet = d.getArticleSnippit();
                        viewModel.subTitle = d.getArticleSubTitle();

                        // The remote id must be a decimal int, e.g. "42" becomes 42; a null or
                        // non-numeric id throws NumberFormatException.
                        Podcast existingPodcast = podcastDao.findByRemoteId(Integer.parseInt(d.getArticleID()));
                        if (existingPodcast == null) {
                            Podcast podcast = new Podcast();
                            podcast.remoteId = Integer.parseInt(d.getArticleID());
                            podcast.date = parsePodcastDate(String.valueOf(d.getArticleID()), d.getArticleDate());
                            podcast.title = d.getArticleTitle();
                            long podcastId = podcastDao.insertAll(Collections.singletonList(podcast))[0];
                            viewModel.id = podcastId;
                        } else
                            viewModel.id = existingPodcast.key;
                    } else if ("ADG".equals(d.getType())) {
                        viewModel = new ArticleSearch();
                        viewModel.title = d.getArticleTitle();

                        // keep the first line of every snippet paragraph
                        String snippets = d.getArticleSnippit();
                        ArrayList<String> tokenised = new ArrayList<>();
                        // Example: "Alpha<BR>more<BR><BR>Beta" splits into "Alpha<BR>more" and
                        // "Beta", giving headings "Alpha" and "Beta"; a null snippet gives no
                        // headings, and split drops trailing empty pieces.
                        String[] splash = snippets != null ? snippets.split("<BR><BR>") : new String[0];
                        for (int i = 0; i < splash.length; i++) {
                            splash[i] = splash[i].split("<BR>")[0];
                            tokenised.add(splash[i]);
                        }

                        viewModel.snippetHeadings = tokenised;

                        viewModel.type = d.getType();
                        viewModel.date = parsePodcastDate(d.getArticleID(), d.getArticleDate());
                        viewModel.snippet = d.getArticleSnippit();
                        viewModel.subTitle = d.getArticleSubTitle();

                        // Same int parsing rule as podcasts; a missing daily record is inserted
                        // with its date and a lastRefreshDate of 0.
                        DailyData existingDaily = archiveDao.findByRemoteId(Integer.parseInt(d.getArticleID()));
                        if (existingDaily == null) {
                            DailyData daily = new DailyData();
                            daily.remoteId = Integer.parseInt(d.getArticleID());
                            daily.date = parsePodcastDate(String.valueOf(d.getArticleID()), d.getArticleDate());
                            daily.lastRefreshDate = 0;
                            long dailyId = archiveDao.insertAll(Collections.singletonList(daily))[0];
                            viewModel.id = dailyId;
                        } else
                            viewModel.id = existingDaily.key;
                    }

                    if (viewModel != null)
                        viewModels.add(viewModel);
                }
            });

            return viewModels;
        }).doOnSuccess(list -> {
            // Sorts in place by descending date: 1000, 3000, 2000 become 3000, 2000, 1000, and
            // items whose date failed to parse (0) end last.
            Collections.sort(list, (o1, o2) -> Long.compare(o2.date, o1.date));
            stateSubject.onNext(Resource.EMPTY);
            // The cache keeps this very list and a cache hit returns the same object, so a caller
            // changing the list changes later cached answers.
            cachedResult = new SearchResult(keyword, filter, list);
        }).onErrorReturn(t -> {
            Logger.warning("SearchInteractor", "search error: keyword=" + keyword, t);

            // SocketTimeoutException is itself an IOException, so it must be tested first or
            // timeouts would be reported as network errors.
            if (t instanceof SocketTimeoutException)
                stateSubject.onNext(Resource.noInternet());
            else if (t instanceof IOException)
                stateSubject.onNext(Resource.networkError());
            else
                stateSubject.onNext(Resource.info(t.getMessage()));
            // Errors leave cachedResult untouched, so repeating the query goes back to the
            // network.
            return Collections.emptyList();
        });
    }

    /**
     * Parses month/day/year as UTC midnight in epoch milliseconds, e.g. "01/02/1970" gives
     * 86400000; null or unparsable text is logged with articleId and yields 0, while the default
     * lenient parsing rolls "13/01/2020" into January 2021.
     */
    public static long parsePodcastDate(String articleId, String text) {
        try {
            // A new formatter per call means concurrent callers share no SimpleDateFormat state.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(text).getTime();
        } catch (Exception e) {
            Logger.warning("SearchInteractor", "failed to parse podcast date: podcastId=" + articleId + "; rawDate=" + text);
            return 0;
        }
    }

    /**
     * Keyword, filter and sorted rows of one successful search, compared by search() against each
     * new request.
     */
    public static class SearchResult {
        public final String query;
        public final String filter;
        public final List<ArticleSearch> results;

        public SearchResult(String query, String filter, List<ArticleSearch> results) {
            this.query = query;
            this.filter = filter;
            this.results = results;
        }
    }
}
