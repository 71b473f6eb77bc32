/*
 * Describes which articles a pager shows and how to observe them. Each concrete group turns its
 * own identifiers into a Flowable of ArticlePage, built from interactor singletons and, for the
 * daily groups, a Room query on daily_data. Groups are Parcelable so they can travel in fragment
 * arguments: each subclass's Parcel constructor reads fields in the order its writeToParcel writes
 * them, and its CREATOR rebuilds it through that constructor. Every observePage turns an upstream
 * error into a page holding an info Resource built from the error message and an empty article
 * list, so subscribers get a page instead of an error.
 */
package app.article;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import app.data.entity.ArticleSummary;
import app.data.entity.Resource;
import app.data.model.DailyData;
import app.interactors.AlmostDailyInteractor;
import app.interactors.ArticlesInteractor;
import app.interactors.QuanoVanInteractor;
import app.interactors.IssuesInteractor;

import com.elleto.grants.data.dao.AlmostDailyDataDao_Impl;
import com.elleto.grants.data.dao.DailyDataCallable;
import com.elleto.grants.data.dao.DailyDataListCallable;
import com.elleto.grants.utils.ParcelableCreator;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public abstract class ArticleGroup implements Parcelable {
    @Override public int describeContents() { return 0; }

    /**
     * Wraps one article id in a StaticListReel with source 0; for example, fromId(42) shows only
     * article 42.
     */
    public static ArticleGroup fromId(long id) {
        return new StaticListReel(0, new long[] {id});
    }

    public abstract Flowable<ArticlePage> observePage();
    public abstract Flowable<ArticleContent> observeArticle(long articleId);
    public abstract void setSeen(long payload);
    public abstract void setRead(long payload);

    public static class IssueReel extends BaseArticleGroup {
        public static final Parcelable.Creator<ArticleGroup> CREATOR =
                new ParcelableCreator<>(IssueReel::new, IssueReel[]::new);

        public final long issueId;

        public IssueReel(long issueId) {
            this.issueId = issueId;
        }

        public IssueReel(Parcel source) {
            issueId = source.readLong();
        }

        @Override
        public Flowable<ArticlePage> observePage() {
            // combineLatest emits only after both the issue subject and the article list have
            // emitted. It then emits again on each later change of either, pairing the newest
            // value of each.
            return Flowable.combineLatest(
                        IssuesInteractor.DatabaseHolder.instance.subjectFor(issueId).toFlowable(BackpressureStrategy.LATEST),
                        ArticlesInteractor.DefaultHolder.instance.getArticlesForIssue(issueId),
                        (resource, articles) -> new ArticlePage(resource, articles, 15))
                    .doOnSubscribe(s -> {
                        IssuesInteractor interactor = IssuesInteractor.DatabaseHolder.instance;
                        Completable.defer(() -> interactor.refreshIssueSubject(issueId)).subscribeOn(Schedulers.io()).subscribe();
                    })
                    .onErrorReturn(e -> new ArticlePage(Resource.info(e.getMessage()), Collections.emptyList(), 15));
        }

        @Override public String toString() {
            return "IssueById{id=" + issueId + "}";
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(issueId);
        }
    }

    public static class QuanoVan extends BaseArticleGroup {
        public static final Parcelable.Creator<ArticleGroup> CREATOR =
                new ParcelableCreator<>(QuanoVan::new, QuanoVan[]::new);

        public final long reelId;

        public QuanoVan(long articleId) {
            this.reelId = articleId;
        }

        public QuanoVan(Parcel source) {
            reelId = source.readLong();
        }

        @Override
        public Flowable<ArticlePage> observePage() {
            // Shows the single article reelId, paired with the QuanoVan interactor's latest state.
            return Flowable.combineLatest(
                        QuanoVanInteractor.Holder.instance.stateSubject.toFlowable(BackpressureStrategy.LATEST),
                        ArticlesInteractor.DefaultHolder.instance.getArticlesByIds(new long[] {reelId}),
                        (resource, articles) -> new ArticlePage(resource, articles, 15))
                        .onErrorReturn(e -> new ArticlePage(Resource.info(e.getMessage()), Collections.emptyList(), 15));
        }

        @Override public String toString() {
            return "QuanoVan{id=" + reelId + "}";
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(reelId);
        }

        @Override
        public void setRead(long id) {
            ArticlesInteractor interactor = ArticlesInteractor.DefaultHolder.instance;
            Completable.defer(() -> interactor.refreshArticle(id, true)).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    public static class StaticListReel extends BaseArticleGroup {
        public static final Parcelable.Creator<ArticleGroup> CREATOR =
                new ParcelableCreator<>(StaticListReel::new, StaticListReel[]::new);

        public final int source;
        public final long[] ids;

        /**
         * ids is stored as given, not copied, so later changes to the caller's array show in
         * observePage and in the Parcel.
         */
        public StaticListReel(int source, long[] ids) {
            this.source = source;
            this.ids = ids;
        }

        public StaticListReel(Parcel source) {
            this.source = source.readInt();
            this.ids = source.createLongArray();
        }

        @Override
        public Flowable<ArticlePage> observePage() {
            // No state stream is combined, so every page carries Resource.EMPTY and only the
            // article list changes.
            return ArticlesInteractor.DefaultHolder.instance.getArticlesByIds(ids)
                    .map(articles -> new ArticlePage(Resource.EMPTY, articles, 15))
                    .onErrorReturn(e -> new ArticlePage(Resource.info(e.getMessage()), Collections.emptyList(), 15));
        }


        @Override public String toString() {
            return "StaticList{source=" + source + "; ids=" + Arrays.toString(ids) + "}";
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(source);
            dest.writeLongArray(ids);
        }
    }

    public static class EmptyDailyReel extends AdgArticleGroupSource {
        public static final Parcelable.Creator<ArticleGroup> CREATOR =
                new ParcelableCreator<>(EmptyDailyReel::new, EmptyDailyReel[]::new);

        public EmptyDailyReel() { }

        public EmptyDailyReel(Parcel source) { }

        @Override
        public Flowable<ArticlePage> observePage() {
            Flowable<Resource> stateFlowable =
                    AlmostDailyInteractor.Holder.instance.stateSubject.toFlowable(BackpressureStrategy.LATEST);
            AlmostDailyDataDao_Impl dao = (AlmostDailyDataDao_Impl) AlmostDailyInteractor.Holder.instance.dataDao;
            // The query is acquired once per observePage call. RxRoom.createFlowable reruns the
            // callable with it each time the daily_data table is invalidated.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from daily_data order by date desc", 0);
            return Flowable.combineLatest(stateFlowable,
                        RxRoom.createFlowable(dao.database, new String[] {"daily_data"}, new DailyDataListCallable(dao, query))
                                .subscribeOn(Schedulers.io()),
                        (resource, l) -> {
                            // Each DailyData row becomes a summary holding only its key as
                            // articleId, in date-descending order. For example, three rows give a
                            // three-article page with flag value 0.
                            ArrayList<ArticleSummary> list = new ArrayList<>();
                            for (DailyData dailyData : l) {
                                ArticleSummary summary = new ArticleSummary();
                                summary.articleId = dailyData.key;
                                list.add(summary);
                            }
                            return new ArticlePage(resource, list, 0);
                        })
                    .onErrorReturn(e -> new ArticlePage(Resource.info(e.getMessage()), Collections.emptyList(), 0));
        }

        @Override
        public String toString() {
            return "Adg{}";
        }

        @Override public void writeToParcel(Parcel dest, int flags) { }

        @Override
        public void setRead(long id) {
            AlmostDailyInteractor interactor = AlmostDailyInteractor.Holder.instance;
            Completable.defer(() -> interactor.refreshAlmostDailyGrants()).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    public static class DailyReel extends AdgArticleGroupSource {
        public static final Parcelable.Creator<ArticleGroup> CREATOR =
                new ParcelableCreator<>(DailyReel::new, DailyReel[]::new);

        public final long reelId;

        public DailyReel(long articleId) {
            this.reelId = articleId;
        }

        /**
         * Private, yet CREATOR can still use DailyReel::new because the reference sits inside the
         * class.
         */
        private DailyReel(Parcel source) {
            reelId = source.readLong();
        }

        @Override
        public Flowable<ArticlePage> observePage() {
            Flowable<Resource> stateFlowable =
                    AlmostDailyInteractor.Holder.instance.stateSubject.toFlowable(BackpressureStrategy.LATEST);
            AlmostDailyInteractor interactor = AlmostDailyInteractor.Holder.instance;
            long id = reelId;
            AlmostDailyDataDao_Impl dao = (AlmostDailyDataDao_Impl) interactor.dataDao;
            // The single placeholder is bound at index 1, since bindLong indices start at 1.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from daily_data where id = ?", 1);
            query.bindLong(1, id);
            return Flowable.combineLatest(stateFlowable,
                    RxRoom.createFlowable(dao.database, new String[] {"daily_data"}, new DailyDataCallable(dao, query))
                            .subscribeOn(Schedulers.io()),
                    (resource, dailyData) -> {
                        // Emits a one-article page for the row's key. The flag is 16 while
                        // lastRefreshDate is 0 and 0 once it is set; for example, lastRefreshDate
                        // 0 gives 16.
                        ArrayList<ArticleSummary> list = new ArrayList<>();
                        ArticleSummary summary = new ArticleSummary();
                        summary.articleId = dailyData.key;
                        list.add(summary);
                        return new ArticlePage(resource, list, dailyData.lastRefreshDate == 0L ? 16 : 0);
                    }).onErrorReturn(e -> new ArticlePage(Resource.info(e.getMessage()), Collections.emptyList(), 16));
        }

        @Override public String toString() {
            return "Adg{id=" + reelId + "}";
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(reelId);
        }

        @Override
        public void setRead(long id) {
            AlmostDailyInteractor interactor = AlmostDailyInteractor.Holder.instance;
            Completable.defer(() -> interactor.refreshDailyData(id)).subscribeOn(Schedulers.io()).subscribe();
        }
    }
}
