/*
 * Keeps issues in memory, keyed by remote ID, above the issues table, and tracks which of them
 * still need an insert or an update. Missing rows are read in batched SQL queries by
 * loadByRemoteIds; getOrCreate hands out the single cached object per ID, creating one when none
 * is stored, and forEachStale marks every stored issue for update. flushPending then writes the
 * pending sets through the DAO and gives newly inserted issues their row IDs. loadedRemoteIds, the
 * map and the two pending sets are shared state that each method reads and changes.
 */
package app.cache;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;

import app.data.dao.IssueDao;
import app.data.model.Issue2;

import com.elleto.grants.data.dao.IssuesDao_Impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Cache for in-memory issue descriptors.
 *
 * This cache keeps all loaded descriptors in memory.
 */
public class IssueCache {

    /**
     * loadByRemoteIds casts this to IssuesDao_Impl to query its database field, so another
     * implementation fails there.
     */
    public final IssueDao dao;

    //-- Internal state
    //-- Cache Fields

    public HashSet<String> loadedRemoteIds = new HashSet<>();
    /**
     * An ID may be loaded yet have no entry here, when the table held no row for it.
     */
    public HashMap<String, Issue2> issuesByRemoteId = new HashMap<>();

    //-- Update Fields

    public HashSet<String> pendingInserts = new HashSet<>();
    /**
     * Issues queued for writing, split by whether they need an update or, in pendingInserts, an
     * insert; no ID is ever in both.
     */
    public HashSet<String> pendingUpdates = new HashSet<>();

    //-- Lifecycle//--------------------------------------------------------------------------------

    public IssueCache(IssueDao dao) {
        // Assigning the DAO is all construction does; no issues are loaded until a load or lookup
        // method runs.
        this.dao = dao;
    }

    //-- Caching//----------------------------------------------------------------------------------

    public void cacheAll(Collection<Issue2> issues) {
        // Registers already-built issues as loaded without queuing any write; a duplicate remote
        // ID keeps the last issue given.
        for (Issue2 issue : issues) {
            loadedRemoteIds.add(issue.remoteId);
            issuesByRemoteId.put(issue.remoteId, issue);
        }
    }

    public void loadByRemoteIds(Collection<String> remoteIdsUnsafe) {
        // The set removes duplicates and the IDs already loaded, so cached and possibly edited
        // issues are never replaced by fresh rows.
        Set<String> remoteIds = new HashSet<>(remoteIdsUnsafe);
        remoteIds.removeAll(loadedRemoteIds);
        loadedRemoteIds.addAll(remoteIds);

        // Query and cache the not yet loaded issues in batches of 300 remote IDs
        List<String> remoteIdList = new ArrayList<>(remoteIds);
        // Queries in chunks of at most 300 placeholders; 301 IDs need two queries, of 300 and 1
        // parameters.
        for (int start = 0; start < remoteIdList.size(); start += 300) {
            List<String> batch = remoteIdList.subList(start, Math.min(remoteIdList.size(), start + 300));
            StringBuilder builder = StringUtil.newStringBuilder();
            builder.append("select * from issues where remote_id in (");
            int argCount = batch.size();
            StringUtil.appendPlaceholders(builder, argCount);
            builder.append(")");
            // The query is acquired with exactly as many arguments as placeholders appended, and
            // parameters are numbered from 1.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), argCount);
            int argIndex = 1;
            for (String remoteId : batch) {
                // A null ID binds as NULL, and NULL never equals a stored remote_id under IN, so
                // that ID finds no row.
                if (remoteId == null) {
                    query.bindNull(argIndex);
                } else {
                    query.bindString(argIndex, remoteId);
                }
                argIndex++;
            }
            // Reads straight from the DAO's database with a cursor built by hand; each
            // getColumnIndexOrThrow needs that column in the table.
            Cursor cursor = ((IssuesDao_Impl) dao).database.query(query);
            List<Issue2> issues;
            try {
                int idColumn = cursor.getColumnIndexOrThrow("id");
                int remoteIdColumn = cursor.getColumnIndexOrThrow("remote_id");
                int flagsColumn = cursor.getColumnIndexOrThrow("flags");
                int lastRefreshDateColumn = cursor.getColumnIndexOrThrow("last_refresh_date");
                int dateColumn = cursor.getColumnIndexOrThrow("date");
                int volumeColumn = cursor.getColumnIndexOrThrow("volume");
                int numberColumn = cursor.getColumnIndexOrThrow("number");
                int cartoonColumn = cursor.getColumnIndexOrThrow("cartoon");
                int cartoonWidthColumn = cursor.getColumnIndexOrThrow("cartoon_width");
                int cartoonHeightColumn = cursor.getColumnIndexOrThrow("cartoon_height");
                int prevIssueIdColumn = cursor.getColumnIndexOrThrow("prev_issue_id");
                int pdfUrlColumn = cursor.getColumnIndexOrThrow("pdf_url");
                // Sized from the row count, and filled before any issue reaches the shared map.
                issues = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    Issue2 issue = new Issue2();
                    issue.key = cursor.getLong(idColumn);
                    issue.remoteId = cursor.getString(remoteIdColumn);
                    issue.flags = cursor.getInt(flagsColumn);
                    issue.lastRefreshDate = cursor.getLong(lastRefreshDateColumn);
                    issue.date = cursor.getLong(dateColumn);
                    issue.volume = cursor.getString(volumeColumn);
                    issue.number = cursor.getString(numberColumn);
                    issue.cartoon = cursor.getString(cartoonColumn);
                    issue.cartoonWidth = cursor.getInt(cartoonWidthColumn);
                    issue.cartoonHeight = cursor.getInt(cartoonHeightColumn);
                    issue.prevIssueId = cursor.getLong(prevIssueIdColumn);
                    issue.pdfUrl = cursor.getString(pdfUrlColumn);
                    issues.add(issue);
                }
            } finally {
                // Runs on success and on failure, freeing the cursor and handing the query back to
                // Room.
                cursor.close();
                query.release();
            }
            // Issues are cached only once the batch has been fully read, so a failed batch adds
            // none of its rows.
            for (Issue2 issue : issues) {
                issuesByRemoteId.put(issue.remoteId, issue);
            }
        }
    }

    //-- Data fetch//-------------------------------------------------------------------------------

    public long getLocalId(String remoteId) {
        // Requires the ID to be in the map already; otherwise get returns null and the dereference
        // throws NullPointerException.
        return issuesByRemoteId.get(remoteId).key;
    }

    /**
     * Marks every cached issue that is neither pending insert nor already pending update as
     * pending update and passes it to the visitor.
     */
    public void forEachStale(StaleVisitor visitor) {
        for (Issue2 issue : issuesByRemoteId.values()) {
            if (pendingInserts.contains(issue.remoteId)) {
                continue;
            }
            // add returns false for an ID already queued, so each issue reaches the visitor at
            // most once until flushPending clears the set; with issues A (pending insert), B
            // (pending update) and C, only C is visited.
            if (pendingUpdates.add(issue.remoteId)) {
                visitor.visit(issue);
            }
        }
    }

    /**
     * While forEachStale iterates over the map, the visitor must not add issues to the cache, for
     * example through getOrCreate on an unloaded ID, or the HashMap iterator throws
     * ConcurrentModificationException.
     */
    public interface StaleVisitor {

        void visit(Issue2 issue);

    }

    /**
     * Loads the ID once if needed, then returns the stored issue and queues it for update, or
     * creates an issue with only remoteId set and queues it for insert; an issue already queued
     * for insert stays queued for insert only.
     */
    @NonNull
    public Issue2 getOrCreate(String remoteId) {
        if (!loadedRemoteIds.contains(remoteId)) {
            loadByRemoteIds(Collections.singletonList(remoteId));
        }
        Issue2 issue = issuesByRemoteId.get(remoteId);
        if (issue == null) {
            issuesByRemoteId.put(remoteId, issue = new Issue2());
            issue.remoteId = remoteId;
            pendingInserts.add(remoteId);
        } else if (!pendingInserts.contains(remoteId)) {
            pendingUpdates.add(remoteId);
        }
        return issue;
    }

    //-- Updates//----------------------------------------------------------------------------------

    /** Saves all pending updates & inserts. */
    public void flushPending() {
        // Updates go first; each queued ID has a map entry because getOrCreate and forEachStale
        // queue only issues held in the map.
        if (pendingUpdates.size() != 0) {
            List<Issue2> updates = new ArrayList<>(pendingUpdates.size());
            for (String remote_id : pendingUpdates) {
                updates.add(issuesByRemoteId.get(remote_id));
            }
            dao.updateIssues(updates);
            pendingUpdates.clear();
        }
        if (pendingInserts.size() != 0) {
            List<Issue2> inserts = new ArrayList<>(pendingInserts.size());
            for (String remote_id : pendingInserts) {
                inserts.add(issuesByRemoteId.get(remote_id));
            }
            // Reset local IDs to correspond to newly inserted issues
            long[] insertedIds = dao.insertAll(inserts);
            // Room returns one row ID per inserted issue, in list order, so index i pairs each key
            // with its issue.
            for (int i = 0; i < insertedIds.length; i++) {
                inserts.get(i).key = insertedIds[i];
            }
            // Once cleared, these issues count as stored and later getOrCreate calls queue them as
            // updates.
            pendingInserts.clear();
        }
    }

}
