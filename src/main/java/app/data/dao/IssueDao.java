/*
 * Room data access for the issues table, selected by bit flags. Issues can be read once as a list,
 * watched as a stream sorted newest first, fetched by id, inserted or updated.
 */
package app.data.dao;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import app.data.model.Issue2;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.List;

@Dao
abstract public class IssueDao
{
    /** Finds all Issue entities with matching flags. */
    @Query("select * from issues where (flags&:flag)=:flag")
    abstract public List<Issue2> findByFlags(int flag);

    /**
     * A row matches only when every bit of flag is set in its flags: flag 5 matches flags 7 but
     * not 6. A flag of 0 matches every row. The Flowable emits again whenever the issues table
     * changes.
     */
    @Query("select * from issues where (flags&:flag)=:flag order by date desc")
    abstract public Flowable<List<Issue2>> observeByFlags(int flag);

    /** Finds issue by ID. */
    @Nullable
    @Query("select * from issues where id = :issueId")
    abstract public Issue2 findById(long issueId);

    @Update
    abstract public void updateIssues(Collection<Issue2> details);

    /**
     * The returned row ids follow the order of details.
     */
    @Insert
    abstract public long[] insertAll(Collection<Issue2> details);

    @Transaction
    abstract public void runInTransaction(Runnable runner);
}
