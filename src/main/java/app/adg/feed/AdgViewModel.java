/*
 * Builds the feed for AdgFragment by joining the interactor's status stream with a Room query over
 * daily_data and its articles, and starts a refresh whenever that stream is subscribed. getFeed()
 * caches the resulting LiveData. toSignUpState is used by the fragment's mapping, and
 * prepareArticles runs on every query result through ArticleListMapper.
 */
package app.adg.feed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import app.data.entity.Resource;
import app.interactors.AlmostDailyInteractor;
import app.data.model.DailyArticleRelation;
import app.player.PreferenceStore;

import androidx.lifecycle.ViewModel;

import com.elleto.grants.data.dao.AlmostDailyDataDao_Impl;
import com.elleto.grants.data.dao.DailyArticleRelationCallable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class AdgViewModel extends ViewModel {

    public LiveData<ArticleFeed> feed;
    public LiveData<Resource> signUpState;

    public LiveData<ArticleFeed> getFeed() {
        // Built lazily once. Because of Flowable.defer, the query, the refresh and the streams are
        // created per subscription, and LiveDataReactiveStreams subscribes each time the LiveData
        // becomes active.
        if (feed == null) {
            AlmostDailyInteractor interactor = AlmostDailyInteractor.Holder.instance;
            Flowable<ArticleFeed> flowable = Flowable.defer(() -> {
                Flowable<Resource> stateFlowable =
                        interactor.stateSubject.toFlowable(BackpressureStrategy.LATEST);
                AlmostDailyDataDao_Impl dao = (AlmostDailyDataDao_Impl) interactor.dataDao;
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from daily_data order by date desc", 0);
                // RxRoom runs the query again whenever either listed table changes, so new rows
                // reach the feed without a new subscription.
                Flowable<List<DailyArticleRelation>> contentFlowable = RxRoom.createFlowable(dao.database,
                                new String[]{"almost_daily_articles", "daily_data"},
                                new DailyArticleRelationCallable(dao, query))
                        .subscribeOn(Schedulers.io())
                        .map(ArticleListMapper.INSTANCE);
                // Fire-and-forget refresh on the io scheduler; nothing waits for it, so the feed
                // may emit before it ends.
                Completable.defer(() -> interactor.refreshAlmostDailyGrants())
                        .subscribeOn(Schedulers.io())
                        .subscribe();
                // combineLatest emits only after both streams have emitted once. An error ends the
                // stream with one feed holding an info resource built from the message and no
                // articles.
                return Flowable.combineLatest(stateFlowable, contentFlowable, ArticleFeed::new)
                        .onErrorReturn(e -> new ArticleFeed(Resource.info(e.getMessage()), Collections.emptyList()));
            }).subscribeOn(Schedulers.io());
            feed = LiveDataReactiveStreams.fromPublisher(flowable);
        }
        return feed;
    }


    public static Resource toSignUpState(ArticleFeed value) {
        // For example, with no articles the status is passed on as is, while 4 articles and a
        // status without an id give Resource.EMPTY.
        if (value.articles.size() == 0 || value.status.hasId()) {
            return value.status;
        } else {
            return Resource.EMPTY;
        }
    }

    public static List<DailyArticleRelation> prepareArticles(List<DailyArticleRelation> relations) throws Exception {
        if (relations.size() != 0) {
            for (DailyArticleRelation relation : relations) {
                Collections.sort(relation.article);
            }
            // Adds the sign-up entry, as the third item when there are more than two
            if (PreferenceStore.SingletonHolder.instance.prefs.getBoolean("adg_sign_up", true)) {
                if (relations.size() > 2) {
                    // For example, 5 relations become 6 with the placeholder at index 2, 1 or 2
                    // relations get it appended, and an empty list stays empty. The input list is
                    // changed in place and returned.
                    relations.add(2, new DailyArticleRelation(1));
                } else {
                    relations.add(new DailyArticleRelation(1));
                }
            }
        }
        return relations;
    }
}
