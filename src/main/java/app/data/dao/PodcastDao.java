package app.data.dao;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import app.data.model.Podcast;

import java.util.Collection;

/**
 * The Data Access Object (DAO) class
 * for the Podcast table.
 *
 * */

@Dao
abstract public class PodcastDao
{
    /**
     * Returns null when no podcast has this remote id.
     */
    @Query("select * from podcasts where remote_id = :remoteId")
    @Nullable
    abstract public Podcast findByRemoteId(int remoteId);

    /**
     * Returns the new row ids in collection order; a conflicting row aborts the insert.
     */
    @Insert
    abstract public long[] insertAll(Collection<Podcast> data);
}
