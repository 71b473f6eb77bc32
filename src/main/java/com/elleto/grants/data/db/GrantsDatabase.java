/*
 * Declares the Room database over twelve entity tables at schema version 5, along with the DAO
 * accessors that the generated subclass implements. DatabaseHolder builds one shared instance,
 * named "app", from the application object, with destructive fallback when the schema version
 * changes.
 */
package com.elleto.grants.data.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.data.dao.ArticleDao;
import app.data.dao.DailyDataDao;
import app.data.dao.EmptyDao;
import app.data.dao.IssueDao;
import app.data.dao.PodcastDao;
import app.data.dao.ReservedDao;
import app.data.dao.TypedDao;
import app.data.model.AboutInfo2;
import app.data.model.ArchiveYear;
import app.data.model.Article2;
import app.data.model.ArticleExhibit;
import app.data.model.DailyData;
import app.data.model.QuanoVanArticle2;
import app.data.model.QuanoVanIntro;
import app.data.model.Issue2;
import app.data.model.Podcast;
import app.data.model.RelatedArticle;
import app.data.model.StaffMember;

import com.elleto.grants.data.entities.AlmostDailyArticle;
import com.elleto.grants.utils.GrantsApplication;

/**
 * The version 5 here must match the version the implementation passes to its schema delegate.
 * exportSchema = false means no schema file is written at build time.
 */
@Database(entities = {
        Issue2.class,
        Article2.class,
        ArticleExhibit.class,
        RelatedArticle.class,
        DailyData.class,
        AlmostDailyArticle.class,
        QuanoVanArticle2.class,
        QuanoVanIntro.class,
        ArchiveYear.class,
        Podcast.class,
        AboutInfo2.class,
        StaffMember.class
    },
    version = 5,
    exportSchema = false
)
public abstract class GrantsDatabase extends RoomDatabase {
    public abstract IssueDao issuesDao();
    public abstract ArticleDao articlesDao();
    public abstract DailyDataDao almostDailyDataDao();
    public abstract EmptyDao almostDailyArticlesDao();
    public abstract ReservedDao quanoVanArticlesDao();
    public abstract PodcastDao podcastDao();
    public abstract TypedDao aboutInformationDao();

    // Holds the single database instance, built when the interface is first used.
    public interface DatabaseHolder {
        /**
         * An interface field is implicitly static final, so the JVM runs create() once, during
         * interface initialization, and other threads wait for it to finish.
         */
        GrantsDatabase instance = GrantsDatabase.DatabaseHolder.create();

        static GrantsDatabase create() {
            // GrantsApplication.instance must already be set when the holder is first read,
            // because it becomes the builder's context.
            GrantsApplication context = GrantsApplication.instance;
            String databaseName = "app";

            if (databaseName.trim().length() == 0) {
                throw new IllegalArgumentException(
                    "Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder"
                );
            }
            RoomDatabase.Builder<GrantsDatabase> builder =
                Room.databaseBuilder(context, GrantsDatabase.class, databaseName);
            // Without registered migrations, opening a file whose stored version differs from 5
            // drops and recreates the tables, so cached data is lost instead of raising an error.
            return builder.fallbackToDestructiveMigration().build();
        }
    }
}
