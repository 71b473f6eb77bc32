/*
 * Runs a prepared podcast query against the DAO's database and maps every row to a Podcast. The
 * callable form lets it be handed to an executor. call() leaves the statement bound and
 * unreleased, so the same instance can be called again; the statement is released only when the
 * object is finalized.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.data.model.Podcast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PodcastsQueryCallable implements Callable<List<Podcast>> {
    public final PodcastsDao_Impl dao;
    /**
     * Owned by this object; call() never releases it.
     */
    public final RoomSQLiteQuery statement;

    @Override
    public List<Podcast> call() throws Exception {
        final Cursor cursor = dao.database.query(statement);
        List<Podcast> list;
        try {
            int idColumnIndex            = cursor.getColumnIndexOrThrow("id");
            int remoteIdColumnIndex      = cursor.getColumnIndexOrThrow("remote_id");
            int titleColumnIndex         = cursor.getColumnIndexOrThrow("title");
            int descriptionColumnIndex   = cursor.getColumnIndexOrThrow("description");
            int dateColumnIndex          = cursor.getColumnIndexOrThrow("date");
            int durationColumnIndex      = cursor.getColumnIndexOrThrow("duration");
            int fileUrlColumnIndex       = cursor.getColumnIndexOrThrow("file_url");
            int bytesColumnIndex         = cursor.getColumnIndexOrThrow("bytes");

            // Sizes the list to the row count up front, so adding rows does not grow it.
            list = new ArrayList<>(cursor.getCount());
            Podcast podcast;
            // The cursor starts before the first row, so moveToNext visits every row. An empty
            // result gives an empty list, never null.
            while(cursor.moveToNext()) {
                podcast = new Podcast();
                podcast.key = cursor.getLong(idColumnIndex);
                podcast.remoteId = cursor.getInt(remoteIdColumnIndex);
                podcast.title = cursor.getString(titleColumnIndex);
                podcast.description = cursor.getString(descriptionColumnIndex);
                podcast.date = cursor.getLong(dateColumnIndex);
                podcast.duration = cursor.getLong(durationColumnIndex);
                podcast.fileUrl = cursor.getString(fileUrlColumnIndex);
                podcast.bytes = cursor.getString(bytesColumnIndex);
                list.add(podcast);
            }
        } finally {
            // Only the cursor is closed here; the statement stays usable for later calls.
            cursor.close();
        }
        return list;
    }

    public PodcastsQueryCallable(PodcastsDao_Impl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        statement = query;
    }

    /**
     * Returns the statement to Room's pool only when the garbage collector finalizes this object.
     */
    @Override
    public void finalize() {
        statement.release();
    }
}
