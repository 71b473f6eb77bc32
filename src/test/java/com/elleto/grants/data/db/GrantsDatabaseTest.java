/*
 * Writes an old-format database file, then checks that the app's database opens over it without
 * the old row and that each DAO answers. check runs on the io scheduler, because Room refuses
 * queries on the main thread by default. A version-4 file named "app" is first created with an
 * issues table and one row. The GrantsDatabase singleton is then opened and issues, articles with
 * exhibits, daily data with its articles, and podcasts are inserted and read back.
 */
package com.elleto.grants.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.collection.ArrayMap;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import app.data.dao.ArticleDao;
import app.data.dao.DailyDataDao;
import app.data.dao.IssueDao;
import app.data.dao.PodcastDao;
import app.data.model.Article2;
import app.data.model.ArticleExhibit;
import app.data.model.DailyArticleRelation;
import app.data.model.DailyData;
import app.data.model.Issue2;
import app.data.model.Podcast;

import com.elleto.grants.data.dao.AlmostDailyArticlesDao_Impl;
import com.elleto.grants.data.dao.ArticlesDao_Impl;
import com.elleto.grants.data.entities.AlmostDailyArticle;
import com.elleto.grants.utils.GrantsApplication;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrantsDatabaseTest {

    @Test
    public void oldFileIsRebuiltAndEveryQueryAnswers() {
        // blockingAwait keeps the test method waiting until check ends, and rethrows any failure
        // from it.
        Completable.fromAction(GrantsDatabaseTest::check).subscribeOn(Schedulers.io()).blockingAwait();
    }

    private static void check() {
        // The version-4 file is written before the app's database is first opened, so the
        // singleton below meets it on disk.
        SupportSQLiteOpenHelper old = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(GrantsApplication.instance).name("app")
                        .callback(new SupportSQLiteOpenHelper.Callback(4) {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                                db.execSQL("CREATE TABLE `issues` (`id` INTEGER PRIMARY KEY, `remote_id` TEXT, `flags` INTEGER)");
                                db.execSQL("CREATE INDEX `index_issues_remote_id` ON `issues` (`remote_id`)");
                                db.execSQL("INSERT INTO issues VALUES (?, ?, ?)", new Object[]{1, "old", 1});
                            }

                            @Override
                            public void onUpgrade(SupportSQLiteDatabase db, int from, int to) {
                            }
                        }).build());
        // Opening for writing runs onCreate and writes the row. Closing releases the file before
        // the app opens it.
        old.getWritableDatabase();
        old.close();

        GrantsDatabase db = GrantsDatabase.DatabaseHolder.instance;
        IssueDao issues = db.issuesDao();
        assertTrue(issues.findByFlags(0).isEmpty());

        // Flags 3 and 1 are chosen so that a flag-2 lookup matches one issue and a flag-1 lookup
        // matches both.
        long[] issueIds = issues.insertAll(Arrays.asList(issue("a", 3, 20), issue("b", 1, 10)));
        assertEquals(1, issues.findByFlags(2).size());
        // Exactly a and b come back, so the flag-1 row written to the old file is gone. Their
        // dates are 20 and 10, and the order checked is a then b.
        assertEquals(Arrays.asList("a", "b"), remoteIds(issues.observeByFlags(1).blockingFirst()));
        // insertAll returns row ids in input order, so index 1 is issue b.
        Issue2 second = issues.findById(issueIds[1]);
        second.volume = "42";
        issues.updateIssues(Collections.singletonList(second));
        assertEquals("42", issues.findById(issueIds[1]).volume);

        ArticleDao articles = db.articlesDao();
        Article2 article = new Article2();
        article.issueId = issueIds[0];
        article.title = "First";
        long articleId = articles.insertAll(Collections.singletonList(article))[0];
        // The key is set to the returned id so the update matches the inserted row by primary key.
        article.key = articleId;
        article.favorite = 1;
        articles.updateArticles(Collections.singletonList(article));
        assertEquals(1, articles.findById(articleId).favorite);
        // Both issue ids are queried, but only the first has an article, so one result comes back.
        assertEquals(1, articles.findByIssueIds(Arrays.asList(issueIds[0], issueIds[1])).size());
        ArticleExhibit exhibit = new ArticleExhibit();
        exhibit.articleId = articleId;
        // The returned id becomes the exhibit's key, so the caption update hits that row.
        exhibit.key = ((ArticlesDao_Impl) articles).__insertionAdapterOfArticleExhibit.insertAndReturnId(exhibit);
        exhibit.caption = "Chart";
        articles.updateMetadata(Collections.singletonList(exhibit));
        ArrayMap<Long, ArrayList<ArticleExhibit>> exhibits = new ArrayMap<>();
        // The map is seeded with the article id and an empty list, which loadExhibits fills in
        // place.
        exhibits.put(articleId, new ArrayList<>());
        ((ArticlesDao_Impl) articles).loadExhibits(exhibits);
        assertEquals("Chart", exhibits.get(articleId).get(0).caption);

        DailyDataDao daily = db.almostDailyDataDao();
        DailyData day = new DailyData();
        day.remoteId = 77;
        long dayId = daily.insertAll(Collections.singletonList(day))[0];
        AlmostDailyArticle item = new AlmostDailyArticle();
        // The article points at the new day through the row id returned by insertAll.
        item.dataId = dayId;
        item.title = "Daily";
        ((AlmostDailyArticlesDao_Impl) db.almostDailyArticlesDao()).articleInsertionAdapter.insert(item);
        assertEquals(dayId, daily.findByRemoteId(77).key);
        // The day's relation carries its articles, and the first is the one inserted above.
        List<DailyArticleRelation> relation = daily.observeArticleBydId(dayId).blockingFirst();
        assertEquals("Daily", relation.get(0).article.get(0).title);

        PodcastDao podcasts = db.podcastDao();
        Podcast podcast = new Podcast();
        podcast.remoteId = 5;
        podcast.title = "Episode";
        podcasts.insertAll(Collections.singletonList(podcast));
        assertEquals("Episode", podcasts.findByRemoteId(5).title);
        // A remote id with no podcast returns null, not an exception.
        assertNull(podcasts.findByRemoteId(6));
    }

    private static Issue2 issue(String remoteId, int flags, long date) {
        Issue2 issue = new Issue2();
        issue.remoteId = remoteId;
        issue.flags = flags;
        issue.date = date;
        return issue;
    }

    private static List<String> remoteIds(List<Issue2> list) {
        List<String> ids = new ArrayList<>();
        for (Issue2 issue : list) {
            ids.add(issue.remoteId);
        }
        return ids;
    }
}
