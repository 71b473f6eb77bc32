package app.data.dao;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import app.data.model.DailyArticleRelation;
import app.data.model.DailyData;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.List;

/**
 * The Data Access Object (DAO) class
 * for the DailyData table.
 *
 * */

@Dao
abstract public class DailyDataDao
{
    /** Finds DailyData by remote ID. */
    @Query("select * from daily_data where remote_id = :remoteId")
    @Nullable
    abstract public DailyData findByRemoteId(Integer remoteId);

    /**
     * Returns the new row ids in collection order; under Room's default ABORT strategy a
     * conflicting row fails the whole insert.
     */
    @Insert
    abstract public long[] insertAll(Collection<DailyData> data);

    @Transaction
    abstract public void runInTransaction(Runnable runner);

    /**
     * The DailyData with this id and its articles: a list of one, or empty. Emits again whenever
     * either table changes.
     */
    @Transaction
    @Query("select * from daily_data where id = :id")
    abstract public Flowable<List<DailyArticleRelation>> observeArticleBydId(long id);
}
