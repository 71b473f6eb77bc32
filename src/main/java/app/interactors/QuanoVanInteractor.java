package app.interactors;

import androidx.room.RoomSQLiteQuery;

import app.cache.ArticleCache;
import app.data.dao.ArticleDao;
import app.data.dao.ReservedDao;
import app.data.entity.Resource;
import app.data.model.Article2;
import app.data.model.QuanoVanArticle2;
import app.data.model.QuanoVanIntro;
import app.network.ApiClient;
import app.player.PreferenceStore;
import app.util.ViewUtils;

import com.elleto.grants.data.dao.ArticleListCallable;
import com.elleto.grants.data.dao.IntroListCallable;
import com.elleto.grants.data.dao.QuanoVanArticlesDao_Impl;
import com.elleto.grants.data.db.GrantsDatabase;
import com.elleto.grants.services.models.highlight_reel.QuanoVanArticle;
import com.elleto.grants.services.models.highlight_reel.QuanoVanBaseResponse;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The highlight reel ("QuanoVan"): stores the reel answered by quanoVan.cfm in the
 * highlight_reel_intro and highlight_reel_articles tables, and sends the contact form that is
 * asked for once before a reel article opens.
 */
public class QuanoVanInteractor {

    public interface Holder {
        /**
         * Interface fields are implicitly static final, so the interactor is built once, on first
         * use of Holder.
         */
        QuanoVanInteractor instance = new QuanoVanInteractor(
                GrantsDatabase.DatabaseHolder.instance.quanoVanArticlesDao(),
                GrantsDatabase.DatabaseHolder.instance.articlesDao(),
                ApiClient.getInstance(),
                PreferenceStore.SingletonHolder.instance);
    }

    /**
     * Set once the contact form has been accepted by the server.
     */
    private static final String KEY_USER_INFO_SUBMITTED = "user_info_submitted";

    public final ReservedDao dao;
    public final ArticleDao articleDao;
    public final ApiClient api;
    public final PreferenceStore preferences;

    /**
     * New subscribers get the latest refresh state, starting from EMPTY.
     */
    public final BehaviorSubject<Resource> stateSubject = BehaviorSubject.createDefault(Resource.EMPTY);

    public QuanoVanInteractor(ReservedDao dao, ArticleDao articleDao, ApiClient api, PreferenceStore preferences) {
        this.dao = dao;
        this.articleDao = articleDao;
        this.api = api;
        this.preferences = preferences;
    }

    /**
     * Everything is written in one transaction. The intro and call to action go to the intro row
     * with id 1. Reel articles get an article stub by remote id, so they can be opened and fetched
     * later, and the reel rows are reused by position: surplus rows are deleted, missing ones
     * inserted.
     */
    public void saveReel(QuanoVanBaseResponse response) throws Exception {
        QuanoVanArticlesDao_Impl reelDao = (QuanoVanArticlesDao_Impl) dao;
        List<QuanoVanArticle> remoteArticles = response.data;
        RoomSQLiteQuery introQuery = RoomSQLiteQuery.acquire("select * from highlight_reel_intro where id = 1", 0);
        RoomSQLiteQuery articlesQuery = RoomSQLiteQuery.acquire("select * from highlight_reel_articles order by position asc", 0);

        reelDao.database.runInTransaction(() -> {
            QuanoVanIntro intro = ViewUtils.firstOrNull(new IntroListCallable(reelDao, introQuery).call());
            if (intro == null) {
                intro = new QuanoVanIntro();
                intro.key = 1;
                intro.intro = response.intro;
                intro.callToAction = response.cta;
                reelDao.introInsertionAdapter.insert(intro);
            } else {
                intro.intro = response.intro;
                intro.callToAction = response.cta;
                reelDao.introUpdateAdapter.handle(intro);
            }

            // article stubs, flushed first so the reel rows can take their local ids
            ArticleCache articles = new ArticleCache(articleDao);
            List<String> remoteIds = new ArrayList<>(remoteArticles.size());
            for (QuanoVanArticle remoteArticle : remoteArticles) {
                remoteIds.add(String.valueOf(remoteArticle.getArticleId()));
            }
            articles.loadByRemoteIds(remoteIds);
            for (QuanoVanArticle remoteArticle : remoteArticles) {
                Article2 article = articles.getOrCreate(String.valueOf(remoteArticle.getArticleId()));
                // An empty title or snippet keeps the text already stored.
                if (!ViewUtils.isEmpty(remoteArticle.getArticleTitle())) {
                    article.title = remoteArticle.getArticleTitle();
                }
                if (!ViewUtils.isEmpty(remoteArticle.getArticleTextSnippet())) {
                    article.snippet = remoteArticle.getArticleTextSnippet();
                }
            }
            articles.flushPending();

            List<QuanoVanArticle2> storedRows = new ArticleListCallable(reelDao, articlesQuery).call();
            List<QuanoVanArticle2> insertions = new ArrayList<>();
            List<QuanoVanArticle2> updates = new ArrayList<>();
            for (int i = 0; i < remoteArticles.size(); i++) {
                QuanoVanArticle remoteArticle = remoteArticles.get(i);
                QuanoVanArticle2 row = i < storedRows.size() ? storedRows.get(i) : null;
                if (row == null) {
                    row = new QuanoVanArticle2();
                    insertions.add(row);
                } else {
                    updates.add(row);
                }

                row.position = i;
                row.articleId = articles.getLocalId(String.valueOf(remoteArticle.getArticleId()));
                row.title = remoteArticle.getArticleTitle();
                row.snippet = remoteArticle.getArticleTextSnippet();
                // MM/dd/yyyy in UTC; an unparseable date is stored as 0.
                row.date = ViewUtils.parseDate("MM/dd/yyyy", remoteArticle.getIssueDate());
            }
            List<QuanoVanArticle2> deletions = storedRows.size() > remoteArticles.size()
                    ? storedRows.subList(remoteArticles.size(), storedRows.size())
                    : Collections.<QuanoVanArticle2>emptyList();

            reelDao.articleDeletionAdapter.handleMultiple(deletions);
            reelDao.articleUpdateAdapter.handleMultiple(updates);
            reelDao.articleInsertionAdapter.insert(insertions);
            return null;
        });
    }

    /**
     * A stored reel is shown as loaded.
     */
    public static Resource onDailyRefreshed(QuanoVanBaseResponse response) {
        return Resource.EMPTY;
    }

    /**
     * An IOException becomes networkError; anything else an info message.
     */
    public static Resource onDailyRefreshFailed(Throwable error) {
        return Resource.fromThrowable(error);
    }

    /**
     * True until the contact form has been sent once.
     */
    public boolean shouldRequestUserInfo() {
        return !preferences.prefs.getBoolean(KEY_USER_INFO_SUBMITTED, false);
    }

    /**
     * Sends the contact form with the remote id of the local article as AID. An unknown local id,
     * such as the 0 sent from the ADG feed, omits AID. Success is EMPTY and stops later requests
     * for the form; a server error comes back as info with the server's message.
     */
    public SingleSource<Resource> signUp(long articleId, String firstName, String lastName, String email, String phone) throws Exception {
        if (!ViewUtils.isOnline()) {
            return Single.just(Resource.noInternet());
        }

        Article2 article = articleDao.findById(articleId);
        String remoteId = article != null ? article.remoteId : null;

        return api.service.submitQuanoVanForm(firstName, lastName, email, phone, remoteId)
                .map(response -> {
                    if (response.error) {
                        return Resource.info(response.errorMessage);
                    }
                    preferences.prefs.edit().putBoolean(KEY_USER_INFO_SUBMITTED, true).apply();
                    return Resource.EMPTY;
                })
                .onErrorReturn(Resource::fromThrowable);
    }
}
