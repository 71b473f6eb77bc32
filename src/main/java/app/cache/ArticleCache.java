/*
 * Keeps articles in memory, keyed by remote ID, in front of the articles table and records which
 * of them must later be inserted or updated. loadByRemoteIds fills the map with batched SQL
 * queries; getOrCreate returns the cached article, loading or creating it and marking it pending;
 * flushPending writes every pending article through the DAO. The four collections are shared by
 * all methods: an ID in loadedRemoteIds is never queried again, and pendingInserts and
 * pendingUpdates stay disjoint. Callers change articles between getOrCreate and flushPending; a
 * newly created article gets its database key only during the flush.
 */
package app.cache;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;

import app.data.dao.ArticleDao;
import app.data.model.Article2;

import com.elleto.grants.data.dao.ArticlesDao_Impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Cache for in-memory article descriptors.
 *
 * This cache keeps all loaded descriptors in memory.
 */
public class ArticleCache {

    /**
     * Must be an ArticlesDao_Impl, because loadByRemoteIds casts it to reach the Room database
     * directly.
     */
    public final ArticleDao dao;

    //-- Internal state
    //-- Cache Fields

    public HashSet<String> loadedRemoteIds = new HashSet<>();
    /**
     * Holds the articles themselves; an ID can be in loadedRemoteIds with no entry here when the
     * database had no row for it.
     */
    public HashMap<String, Article2> articlesByRemoteId = new HashMap<>();

    //-- Update Fields

    public HashSet<String> pendingInserts = new HashSet<>();
    /**
     * Remote IDs whose cached article flushPending will write, as an update here or as an insert
     * in pendingInserts; getOrCreate never puts one ID in both.
     */
    public HashSet<String> pendingUpdates = new HashSet<>();

    //-- Lifecycle//--------------------------------------------------------------------------------

    public ArticleCache(ArticleDao dao) {
        this.dao = dao;
    }

    //-- Caching//----------------------------------------------------------------------------------

    public void cacheAll(Collection<Article2> articles) {
        // Marks each article as loaded so getOrCreate will not query for it, but marks none of
        // them pending, so their changes are saved only after getOrCreate is called for them; a
        // later duplicate remote ID replaces the earlier entry.
        for (Article2 article : articles) {
            loadedRemoteIds.add(article.remoteId);
            articlesByRemoteId.put(article.remoteId, article);
        }
    }

    public void loadByRemoteIds(Collection<String> remoteIdsUnsafe) {
        // Copying into a set drops duplicate IDs, and removing the loaded ones keeps rows that are
        // already cached from being read again and overwriting edited objects.
        Set<String> remoteIds = new HashSet<>(remoteIdsUnsafe);
        remoteIds.removeAll(loadedRemoteIds);
        // IDs are marked loaded before querying, so an ID with no row is not queried again on the
        // next getOrCreate.
        loadedRemoteIds.addAll(remoteIds);

        // Query and cache the not yet loaded articles in batches of 300 remote IDs
        List<String> remoteIdList = new ArrayList<>(remoteIds);
        // Splits the IDs into chunks of at most 300 bound parameters; 650 IDs give the ranges
        // 0–300, 300–600 and 600–650.
        for (int start = 0; start < remoteIdList.size(); start += 300) {
            List<String> batch = remoteIdList.subList(start, Math.min(remoteIdList.size(), start + 300));
            StringBuilder builder = StringUtil.newStringBuilder();
            builder.append("select * from articles where remote_id in (");
            int argCount = batch.size();
            StringUtil.appendPlaceholders(builder, argCount);
            builder.append(")");
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), argCount);
            int argIndex = 1;
            for (String remoteId : batch) {
                // A null ID is bound as SQL NULL, which no row matches under IN comparison, so it
                // stays marked loaded but absent from the map.
                if (remoteId == null) {
                    query.bindNull(argIndex);
                } else {
                    query.bindString(argIndex, remoteId);
                }
                argIndex++;
            }
            // Runs the hand-built query on the DAO's database and maps columns by name;
            // getColumnIndexOrThrow throws if the table lacks any listed column.
            Cursor cursor = ((ArticlesDao_Impl) dao).__db.query(query);
            List<Article2> articles;
            try {
                int idColumn = cursor.getColumnIndexOrThrow("id");
                int issueIdColumn = cursor.getColumnIndexOrThrow("issue_id");
                int remoteIdColumn = cursor.getColumnIndexOrThrow("remote_id");
                int indexColumn = cursor.getColumnIndexOrThrow("index");
                int lastRefreshDateColumn = cursor.getColumnIndexOrThrow("last_refresh_date");
                int titleColumn = cursor.getColumnIndexOrThrow("title");
                int snippetColumn = cursor.getColumnIndexOrThrow("snippet");
                int bodyColumn = cursor.getColumnIndexOrThrow("body");
                int readDateColumn = cursor.getColumnIndexOrThrow("read_date");
                int favoriteColumn = cursor.getColumnIndexOrThrow("favorite");
                int notesColumn = cursor.getColumnIndexOrThrow("notes");
                int pdfUrlColumn = cursor.getColumnIndexOrThrow("pdf_url");
                int favoritesIndexColumn = cursor.getColumnIndexOrThrow("favorites_index");
                int notesIndexColumn = cursor.getColumnIndexOrThrow("notes_index");
                articles = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    Article2 article = new Article2();
                    article.key = cursor.getLong(idColumn);
                    // issue_id is nullable, so it is read as a boxed Long instead of letting
                    // getLong turn NULL into a number.
                    article.issueId = cursor.isNull(issueIdColumn) ? null
                            : Long.valueOf(cursor.getLong(issueIdColumn));
                    article.remoteId = cursor.getString(remoteIdColumn);
                    article.index = cursor.getInt(indexColumn);
                    article.lastRefreshDate = cursor.getLong(lastRefreshDateColumn);
                    article.title = cursor.getString(titleColumn);
                    article.snippet = cursor.getString(snippetColumn);
                    article.body = cursor.getString(bodyColumn);
                    article.readDate = cursor.getLong(readDateColumn);
                    article.favorite = cursor.getInt(favoriteColumn);
                    article.notes = cursor.getString(notesColumn);
                    article.pdfUrl = cursor.getString(pdfUrlColumn);
                    article.favoritesIndex = cursor.getInt(favoritesIndexColumn);
                    article.notesIndex = cursor.getInt(notesIndexColumn);
                    articles.add(article);
                }
            } finally {
                // Closes the cursor and returns the query object to Room's pool even when mapping
                // throws.
                cursor.close();
                query.release();
            }
            // Articles enter the map only after the whole batch has been read and the cursor
            // closed.
            for (Article2 article : articles) {
                articlesByRemoteId.put(article.remoteId, article);
            }
        }
    }

    //-- Data fetch//-------------------------------------------------------------------------------

    public long getLocalId(String remoteId) {
        // The remote ID must already be in the map, or the null lookup throws
        // NullPointerException; for an article created by getOrCreate the key is its row ID only
        // after flushPending.
        return articlesByRemoteId.get(remoteId).key;
    }

    /**
     * Returns the same object on each call for an ID; a stored ID yields its row and marks it for
     * update, while an unknown ID yields a new article marked for insert, and repeated calls leave
     * it marked for insert only.
     */
    @NonNull
    public Article2 getOrCreate(String remoteId) {
        if (!loadedRemoteIds.contains(remoteId)) {
            loadByRemoteIds(Collections.singletonList(remoteId));
        }
        Article2 article = articlesByRemoteId.get(remoteId);
        if (article == null) {
            articlesByRemoteId.put(remoteId, article = new Article2());
            article.remoteId = remoteId;
            pendingInserts.add(remoteId);
        } else if (!pendingInserts.contains(remoteId)) {
            pendingUpdates.add(remoteId);
        }
        return article;
    }

    //-- Updates//----------------------------------------------------------------------------------

    /** Saves all pending updates & inserts. */
    public void flushPending() {
        // Updates are written first; every collected entry exists because only getOrCreate adds
        // pending IDs, and it always puts the article in the map.
        if (pendingUpdates.size() != 0) {
            List<Article2> updates = new ArrayList<>(pendingUpdates.size());
            for (String remote_id : pendingUpdates) {
                updates.add(articlesByRemoteId.get(remote_id));
            }
            dao.updateArticles(updates);
            pendingUpdates.clear();
        }
        if (pendingInserts.size() != 0) {
            List<Article2> inserts = new ArrayList<>(pendingInserts.size());
            for (String remote_id : pendingInserts) {
                inserts.add(articlesByRemoteId.get(remote_id));
            }
            // Reset local IDs to correspond to newly inserted articles
            long[] insertedIds = dao.insertAll(inserts);
            // insertAll returns row IDs in the order of the given list, so position i holds the
            // new key of inserts.get(i).
            for (int i = 0; i < insertedIds.length; i++) {
                inserts.get(i).key = insertedIds[i];
            }
            // Clearing both sets lets the next getOrCreate for these IDs mark them as updates,
            // since the articles are now stored.
            pendingInserts.clear();
        }
    }

}
