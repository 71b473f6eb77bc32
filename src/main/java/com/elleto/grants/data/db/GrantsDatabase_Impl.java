package com.elleto.grants.data.db;

import android.os.Build;

import app.data.dao.ArticleDao;
import app.data.dao.DailyDataDao;
import app.data.dao.EmptyDao;
import app.data.dao.IssueDao;
import app.data.dao.PodcastDao;
import app.data.dao.ReservedDao;
import app.data.dao.TypedDao;

import b.s.a.b_2;
import b.s.a.g.a_2;

import com.elleto.grants.data.dao.AboutInformationDao_Impl;
import com.elleto.grants.data.dao.AlmostDailyArticlesDao_Impl;
import com.elleto.grants.data.dao.AlmostDailyDataDao_Impl;
import com.elleto.grants.data.dao.ArticlesDao_Impl;
import com.elleto.grants.data.dao.QuanoVanArticlesDao_Impl;
import com.elleto.grants.data.dao.IssuesDao_Impl;
import com.elleto.grants.data.dao.PodcastsDao_Impl;

/**
 * Each DAO is built lazily, at most once per database instance.
 */
public final class GrantsDatabase_Impl extends GrantsDatabase {
    public volatile TypedDao aboutInformationDaoInstance;
    public volatile EmptyDao almostDailyArticlesDaoInstance;
    public volatile DailyDataDao almostDailyDataDaoInstance;
    public volatile ArticleDao articlesDaoInstance;
    public volatile ReservedDao quanoVanArticlesDaoInstance;
    public volatile PodcastDao podcastDaoInstance;
    public volatile IssueDao issuesDaoInstance;

    // Empties every table, then checkpoints and compacts the database file.
    @Override
    public void c() {
        super.a();
        b_2 db = ((b.s.a.g.b_2) c_4).a();
        // defer_foreign_keys is used from API 21. Older devices switch foreign keys off altogether
        // instead.
        boolean supportsDeferForeignKeys = Build.VERSION.SDK_INT >= 21;
        try {
            // SQLite ignores foreign_keys changes while a transaction is open, so this stays
            // before super.b() and is undone only after super.d().
            if (!supportsDeferForeignKeys) {
                ((a_2) db).a.execSQL("PRAGMA foreign_keys = FALSE");
            }
            super.b();
            // Deferred checks run only at commit, and by then every table is empty. So the order
            // of the deletes among related tables does not matter.
            if (supportsDeferForeignKeys) {
                ((a_2) db).a.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            ((a_2) db).a.execSQL("DELETE FROM `issues`");
            ((a_2) db).a.execSQL("DELETE FROM `articles`");
            ((a_2) db).a.execSQL("DELETE FROM `article_exhibits`");
            ((a_2) db).a.execSQL("DELETE FROM `related_articles`");
            ((a_2) db).a.execSQL("DELETE FROM `daily_data`");
            ((a_2) db).a.execSQL("DELETE FROM `almost_daily_articles`");
            ((a_2) db).a.execSQL("DELETE FROM `highlight_reel_articles`");
            ((a_2) db).a.execSQL("DELETE FROM `highlight_reel_intro`");
            ((a_2) db).a.execSQL("DELETE FROM `archive_year`");
            ((a_2) db).a.execSQL("DELETE FROM `podcasts`");
            ((a_2) db).a.execSQL("DELETE FROM `about_info`");
            ((a_2) db).a.execSQL("DELETE FROM `staff`");
            super.g();
        } finally {
            super.d();
            if (!supportsDeferForeignKeys) {
                ((a_2) db).a.execSQL("PRAGMA foreign_keys = TRUE");
            }
            ((a_2) db).b("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it follows super.d(). The FULL
            // checkpoint above first writes the WAL content into the main file.
            if (!((a_2) db).k()) {
                ((a_2) db).a.execSQL("VACUUM");
            }
        }

    }

    @Override
    public IssueDao issuesDao() {
        // volatile lets this unlocked read see a fully built DAO. The second check under the lock
        // keeps two threads from each building one. The other getters follow the same pattern.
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
