package app.data.dao;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import app.data.model.DailyData;

import java.util.Collection;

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
}
