package app.adg.feed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import app.data.entity.Resource;
import app.interactors.AlmostDailyInteractor;
import app.data.model.DailyArticleRelation;
import app.player.PreferenceStore;

import arch.lifecycle.BaseViewModel;

import com.elleto.grants.data.dao.AlmostDailyDataDao_Impl;
import com.elleto.grants.data.dao.AlmostDailyDataDao_Impl$4;

import reactive.tasks.RxDeferred;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class AdgViewModel extends BaseViewModel {

    public LiveData<ArticleFeed> feed;
    public LiveData<Resource> signUpState;

    /**
     * Built once and cached in feed. The Rx chain starts when the LiveData gains an active
     * observer and is cancelled when it loses it.
     */
    public LiveData<ArticleFeed> getFeed() {
        if (feed == null) {
            AlmostDailyInteractor interactor = AlmostDailyInteractor.Holder.instance;
            // Deferred so that the query and the refresh are created again on every subscription;
            // each resubscription starts another refresh.
            Flowable<ArticleFeed> flowable = Flowable.defer(() -> {
                Flowable<Resource> stateFlowable =
                        interactor.stateSubject.toFlowable(BackpressureStrategy.LATEST);
                AlmostDailyDataDao_Impl dao = (AlmostDailyDataDao_Impl) interactor.almostDailyDataDao;
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from daily_data order by date desc", 0);
                // Room re-emits the whole list whenever either listed table changes.
                Flowable<List<DailyArticleRelation>> contentFlowable = RxRoom.createFlowable(dao.database,
                                new String[]{"almost_daily_articles", "daily_data"},
                                new AlmostDailyDataDao_Impl$4(dao, query))
                        .subscribeOn(Schedulers.c_4)
                        .map(ArticleListMapper.INSTANCE);
                // Fire-and-forget; the result of the refresh is discarded here.
                RxDeferred.defer(() -> interactor.refreshAlmostDailyGrants())
                        .subscribeOn(Schedulers.c_4)
                        .subscribe();
                // Emits only after both the state and the content have emitted once. Any error
                // ends the stream with one info status and an empty list.
                return Flowable.combineLatest(stateFlowable, contentFlowable, ArticleFeed::new)
                        .onErrorReturn(e -> new ArticleFeed(Resource.info(e.getMessage()), Collections.emptyList()));
            }).subscribeOn(Schedulers.c_4);
            feed = LiveDataReactiveStreams.fromPublisher(flowable);
        }
        return feed;
    }


    /**
     * The status passes through only when there are no articles or it carries an id; otherwise it
     * becomes Resource.EMPTY.
     */
    public static Resource toSignUpState(ArticleFeed value) {
        if (value.articles.size() == 0 || value.status.hasId()) {
            return value.status;
        } else {
            return Resource.EMPTY;
        }
    }

    /**
     * An empty list is returned unchanged, with no sign-up entry. With 5 entries the sign-up entry
     * lands at index 2, giving 6. With 2 entries it is appended at index 2, and with 1 entry at
     * index 1.
     */
    public static List<DailyArticleRelation> prepareArticles(List<DailyArticleRelation> relations) throws Exception {
        if (relations.size() != 0) {
            for (DailyArticleRelation relation : relations) {
                Collections.sort(relation.articles);
            }
            // Adds the sign-up entry, as the third item when there are more than two
            if (PreferenceStore.Holder.instance.preferences.getBoolean("adg_sign_up", true)) {
                if (relations.size() > 2) {
                    relations.add(2, new DailyArticleRelation(1));
                } else {
                    relations.add(new DailyArticleRelation(1));
                }
            }
        }
        return relations;
    }
}
