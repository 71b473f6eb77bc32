/*
 * Exposes favorite articles paired with the interactor's status as one lazily created LiveData,
 * and maps each pair to the status that FavoritesFragment shows. getFavorites builds the stream on
 * its first call. On each subscription the deferred block combines the interactor's status subject
 * with a Room query that re-runs whenever the articles or issues tables change.
 */
package app.ui.favorites;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import app.data.entity.IssueDetail;
import app.data.entity.Resource;
import app.interactors.ArticlesInteractor;

import com.elleto.grants.data.dao.ArticlesDao_Impl;
import com.elleto.grants.data.dao.ArticleWithIssueQuery;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public final class FavoritesViewModel extends ViewModel {

    public LiveData<FavoritesData> favoritesData;
    public LiveData<Resource> articleStatus;

    public LiveData<FavoritesData> getFavorites() {
        if (favoritesData == null) {
            final ArticlesInteractor interactor = ArticlesInteractor.DefaultHolder.instance;
            // Deferred so the query and both source flowables are built anew for each subscription
            // rather than once here.
            final Flowable<FavoritesData> flowable = Flowable.defer(() -> {

                // Status updates of the interactor.
                final Flowable<Resource> triggers =
                        interactor.favoritesSubject.toFlowable(BackpressureStrategy.LATEST);

                // Favorite articles from the database, emitted again whenever
                // the articles/issues tables change.
                final ArticlesDao_Impl dao = (ArticlesDao_Impl) interactor.articlesDao;
                final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                        "select * from articles where favorite != 0 order by favorites_index asc",
                        0);
                // combineLatest emits nothing until both the status subject and this query have
                // produced at least one item.
                final Flowable<List<IssueDetail.ArticleWithIssue>> source =
                        RxRoom.createFlowable(dao.__db, new String[]{"issues", "articles"},
                                new ArticleWithIssueQuery(dao, query))
                                .subscribeOn(Schedulers.io());

                // Combine the latest status with the latest favorites.  On an error
                // fall back to an empty list with a status carrying the error message.
                return Flowable.combineLatest(triggers, source, FavoritesData::new)
                        .onErrorReturn(e ->
                        new FavoritesData(Resource.info(e.getMessage()), Collections.emptyList()));

            }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
            // fromPublisher subscribes while the LiveData has active observers and cancels when it
            // has none; because of defer, a later subscription rebuilds the query.
            favoritesData = LiveDataReactiveStreams.fromPublisher(flowable);
        }
        return favoritesData;
    }

    /**
     * Passes the status through when the list is empty or the status has an id, and otherwise
     * returns EMPTY. For example, 3 favorites with an id-less status give EMPTY, while 0 favorites
     * give the status itself.
     */
    public static Resource resolveStatus(FavoritesData data) {
        if (data.favorites.size() == 0 || data.status.hasId()) {
            return data.status;
        }
        return Resource.EMPTY;
    }

}
