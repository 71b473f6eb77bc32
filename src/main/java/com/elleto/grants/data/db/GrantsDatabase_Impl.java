/*
 * Room's concrete database. It creates the SQLite open helper with the schema delegate and
 * identity hash, tracks the twelve tables for invalidation, clears all data on request, and
 * creates each DAO lazily. Every DAO receives this object in its constructor, so all of them share
 * one open helper, one invalidation tracker and the same transactions. The DAO getters use
 * double-checked locking over volatile fields, so concurrent first calls still share one instance.
 */
package com.elleto.grants.data.db;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.ArticleDao;
import app.data.dao.DailyDataDao;
import app.data.dao.EmptyDao;
import app.data.dao.IssueDao;
import app.data.dao.PodcastDao;
import app.data.dao.ReservedDao;
import app.data.dao.TypedDao;

import com.elleto.grants.data.dao.AboutInformationDao_Impl;
import com.elleto.grants.data.dao.AlmostDailyArticlesDao_Impl;
import com.elleto.grants.data.dao.AlmostDailyDataDao_Impl;
import com.elleto.grants.data.dao.ArticlesDao_Impl;
import com.elleto.grants.data.dao.QuanoVanArticlesDao_Impl;
import com.elleto.grants.data.dao.IssuesDao_Impl;
import com.elleto.grants.data.dao.PodcastsDao_Impl;
import com.elleto.grants.data.db.schema.SchemaOpenHelperDelegate;

import java.util.List;

public final class GrantsDatabase_Impl extends GrantsDatabase {
    /**
     * Volatile so the unsynchronized first read in each getter sees either null or a fully
     * constructed DAO.
     */
    public volatile TypedDao aboutInformationDaoInstance;
    public volatile EmptyDao almostDailyArticlesDaoInstance;
    public volatile DailyDataDao almostDailyDataDaoInstance;
    public volatile ArticleDao articlesDaoInstance;
    public volatile ReservedDao quanoVanArticlesDaoInstance;
    public volatile PodcastDao podcastDaoInstance;
    public volatile IssueDao issuesDaoInstance;

    // Opens the file through the schema delegate; the identity hash is the one createAllTables
    // stores in room_master_table.
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Current and legacy hash are the same value; if the stored hash matches neither,
        // RoomOpenHelper throws instead of opening the file.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration,
            new SchemaOpenHelperDelegate(this, 5), "95004cb9aeac0bf9d12889309c6db403",
            "95004cb9aeac0bf9d12889309c6db403");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig =
            SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory chosen through the builder's configuration creates the concrete helper.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Names here must match the entity table names; writes to them notify observers registered
        // with the tracker.
        return new InvalidationTracker(this, "issues", "articles", "article_exhibits",
            "related_articles", "daily_data", "almost_daily_articles", "highlight_reel_articles",
            "highlight_reel_intro", "archive_year", "podcasts", "about_info", "staff");
    }

    // The schema delegate lives in another package, so it reaches these protected RoomDatabase
    // members through the three methods below.
    public List<RoomDatabase.Callback> getCallbacks() {
        return mCallbacks;
    }

    public void setDatabase(SupportSQLiteDatabase db) {
        mDatabase = db;
    }

    public void initInvalidationTracker(SupportSQLiteDatabase db) {
        internalInitInvalidationTracker(db);
    }

    // Empties every table, then checkpoints and compacts the database file.
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        // defer_foreign_keys is only used from API 21 on; older devices turn foreign keys off
        // entirely instead.
        boolean supportsDeferForeignKeys = Build.VERSION.SDK_INT >= 21;
        try {
            // SQLite ignores foreign_keys changes while a transaction is open, so this stays
            // before super.beginTransaction() and is undone only after super.endTransaction().
            if (!supportsDeferForeignKeys) {
                db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            super.beginTransaction();
            if (supportsDeferForeignKeys) {
                db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            // Deletion order does not matter because foreign key checks are either deferred to
            // commit or switched off.
            db.execSQL("DELETE FROM `issues`");
            db.execSQL("DELETE FROM `articles`");
            db.execSQL("DELETE FROM `article_exhibits`");
            db.execSQL("DELETE FROM `related_articles`");
            db.execSQL("DELETE FROM `daily_data`");
            db.execSQL("DELETE FROM `almost_daily_articles`");
            db.execSQL("DELETE FROM `highlight_reel_articles`");
            db.execSQL("DELETE FROM `highlight_reel_intro`");
            db.execSQL("DELETE FROM `archive_year`");
            db.execSQL("DELETE FROM `podcasts`");
            db.execSQL("DELETE FROM `about_info`");
            db.execSQL("DELETE FROM `staff`");
            super.setTransactionSuccessful();
        } finally {
            // Commits if setTransactionSuccessful ran; otherwise rolls all deletions back.
            super.endTransaction();
            if (!supportsDeferForeignKeys) {
                db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it follows super.endTransaction(). The
            // FULL checkpoint above first writes the WAL content into the main file.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }

    }

    /**
     * First checks the volatile field without locking; only a null result takes the lock and
     * re-checks, so two racing threads create just one IssuesDao_Impl.
     */
    @Override
    public IssueDao issuesDao() {
        if (this.issuesDaoInstance != null) {
            return this.issuesDaoInstance;
        } else {
            synchronized(this) {
                if (this.issuesDaoInstance == null) {
                    this.issuesDaoInstance = new IssuesDao_Impl(this);
                }

                return this.issuesDaoInstance;
            }
        }
    }

    @Override
    public ArticleDao articlesDao() {
        if (this.articlesDaoInstance != null) {
            return this.articlesDaoInstance;
        } else {
            synchronized(this) {
                if (this.articlesDaoInstance == null) {
                    this.articlesDaoInstance = new ArticlesDao_Impl(this);
                }

                return this.articlesDaoInstance;
            }
        }
    }

    @Override
    public TypedDao aboutInformationDao() {
        if (this.aboutInformationDaoInstance != null) {
            return this.aboutInformationDaoInstance;
        } else {
            synchronized(this) {
                if (this.aboutInformationDaoInstance == null) {
                    this.aboutInformationDaoInstance = new AboutInformationDao_Impl(this);
                }

                return this.aboutInformationDaoInstance;
            }
        }
    }

    /**
     * Same double-checked creation; the field and getter names differ from the implementation
     * class name only in wording.
     */
    @Override
    public DailyDataDao almostDailyDataDao() {
        if (this.almostDailyDataDaoInstance != null) {
            return this.almostDailyDataDaoInstance;
        } else {
            synchronized(this) {
                if (this.almostDailyDataDaoInstance == null) {
                    this.almostDailyDataDaoInstance = new AlmostDailyDataDao_Impl(this);
                }

                return this.almostDailyDataDaoInstance;
            }
        }
    }

    @Override
    public EmptyDao almostDailyArticlesDao() {
        if (this.almostDailyArticlesDaoInstance != null) {
            return this.almostDailyArticlesDaoInstance;
        } else {
            synchronized(this) {
                if (this.almostDailyArticlesDaoInstance == null) {
                    this.almostDailyArticlesDaoInstance = new AlmostDailyArticlesDao_Impl(this);
                }

                return this.almostDailyArticlesDaoInstance;
            }
        }
    }

    @Override
    public ReservedDao quanoVanArticlesDao() {
        if (this.quanoVanArticlesDaoInstance != null) {
            return this.quanoVanArticlesDaoInstance;
        } else {
            synchronized(this) {
                if (this.quanoVanArticlesDaoInstance == null) {
                    this.quanoVanArticlesDaoInstance = new QuanoVanArticlesDao_Impl(this);
                }

                return this.quanoVanArticlesDaoInstance;
            }
        }
    }

    /**
     * Returns a PodcastsDao_Impl, whose constructor builds its statement adapters once for the
     * lifetime of this database.
     */
    @Override
    public PodcastDao podcastDao() {
        if (this.podcastDaoInstance != null) {
            return this.podcastDaoInstance;
        } else {
            synchronized(this) {
                if (this.podcastDaoInstance == null) {
                    this.podcastDaoInstance = new PodcastsDao_Impl(this);
                }

                return this.podcastDaoInstance;
            }
        }
    }
}
