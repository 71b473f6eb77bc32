/*
 * Builds, tears down and checks the SQLite schema behind the Room database held in the database
 * field. createAllTables creates twelve tables with their indexes and foreign keys, then stamps
 * room_master_table with an identity hash; dropAllTables removes those twelve tables again.
 * onCreate and onOpen hand the connection to the database object and run its registered callbacks;
 * onOpen also turns on foreign-key enforcement, which the ON DELETE CASCADE clauses depend on.
 * validateMigration rebuilds the expected shape of each table as a TableInfo and compares it with
 * what is actually on disk, throwing on the first table that differs. The CREATE statements and
 * the TableInfo descriptions encode the same schema, so any change to one must be mirrored in the
 * other.
 */
package com.elleto.grants.data.db.schema;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.elleto.grants.data.db.GrantsDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Creates, drops and validates the tables of the Room database.
 */
public class SchemaOpenHelperDelegate extends RoomOpenHelper.Delegate {

    /**
     * Shared by onCreate, onOpen and the callback loops: it supplies the callback list, receives
     * the open connection through setDatabase, and owns the invalidation tracker that onOpen
     * initialises.
     */
    public final GrantsDatabase_Impl database;

    /**
     * The version is passed to RoomOpenHelper.Delegate and stored there as the schema version;
     * this class only keeps the database reference for later callbacks.
     */
    public SchemaOpenHelperDelegate(GrantsDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    /**
     * Referenced tables are created before the tables that point at them. issues comes before
     * articles; articles comes before article_exhibits, related_articles and
     * highlight_reel_articles; daily_data comes before almost_daily_articles. Keep this order when
     * adding tables with foreign keys.
     */
    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // prev_issue_id is a plain NOT NULL integer, not a foreign key, so deleting the issue it
        // names neither cascades nor clears it. remote_id is TEXT here, while daily_data and
        // podcasts keep remote_id as INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `issues` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remote_id` TEXT, `flags` INTEGER NOT NULL, `last_refresh_date` INTEGER NOT NULL, `date` INTEGER NOT NULL, `volume` TEXT, `number` TEXT, `cartoon` TEXT, `cartoon_width` INTEGER NOT NULL, `cartoon_height` INTEGER NOT NULL, `prev_issue_id` INTEGER NOT NULL, `pdf_url` TEXT)");
        // The index is not unique, so several rows may share a remote_id. Unlike the tables, the
        // index statements have no IF NOT EXISTS clause, so this method expects a database in
        // which these indexes do not yet exist; running it a second time fails at this line.
        db.execSQL("CREATE  INDEX `index_issues_remote_id` ON `issues` (`remote_id`)");
        // `index` is backquoted because INDEX is an SQL keyword. issue_id may be NULL, so an
        // article can exist without an issue. Deleting an issue deletes every article whose
        // issue_id equals that issue's id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `articles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `issue_id` INTEGER, `remote_id` TEXT, `index` INTEGER NOT NULL, `last_refresh_date` INTEGER NOT NULL, `title` TEXT, `snippet` TEXT, `body` TEXT, `read_date` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `notes` TEXT, `pdf_url` TEXT, `favorites_index` INTEGER NOT NULL, `notes_index` INTEGER NOT NULL, FOREIGN KEY(`issue_id`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE  INDEX `index_articles_remote_id` ON `articles` (`remote_id`)");
        // Without this index on the child column, each delete in issues would need a full scan of
        // articles to find the rows to cascade.
        db.execSQL("CREATE  INDEX `index_articles_issue_id` ON `articles` (`issue_id`)");
        // Completes a cascade chain. With foreign keys on, deleting issue 7 removes its article
        // 30, and that removes every exhibit whose article_id is 30. article_id is NOT NULL, so
        // every exhibit must belong to an article.
        db.execSQL("CREATE TABLE IF NOT EXISTS `article_exhibits` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `article_id` INTEGER NOT NULL, `index` INTEGER NOT NULL, `url` TEXT, `title` TEXT, `caption` TEXT, FOREIGN KEY(`article_id`) REFERENCES `articles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE  INDEX `index_article_exhibits_article_id` ON `article_exhibits` (`article_id`)");
        // Both ends of the link point at articles, and both cascade, so deleting either the source
        // article or the related article removes the link row. The two foreign keys are listed
        // separately and are matched separately in validateMigration.
        db.execSQL("CREATE TABLE IF NOT EXISTS `related_articles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `article_id` INTEGER NOT NULL, `index` INTEGER NOT NULL, `related_article_id` INTEGER NOT NULL, FOREIGN KEY(`article_id`) REFERENCES `articles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`related_article_id`) REFERENCES `articles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE  INDEX `index_related_articles_article_id` ON `related_articles` (`article_id`)");
        db.execSQL("CREATE  INDEX `index_related_articles_related_article_id` ON `related_articles` (`related_article_id`)");
        // remote_id here is a nullable INTEGER. No other table in this schema references
        // daily_data except almost_daily_articles.
        db.execSQL("CREATE TABLE IF NOT EXISTS `daily_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `last_refresh_date` INTEGER NOT NULL, `remote_id` INTEGER, `date` INTEGER NOT NULL)");
        db.execSQL("CREATE  INDEX `index_daily_data_remote_id` ON `daily_data` (`remote_id`)");
        // data_id is NOT NULL and cascades, so removing a daily_data row deletes all of its
        // almost_daily_articles rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `almost_daily_articles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_id` INTEGER NOT NULL, `body` TEXT, `index` INTEGER NOT NULL, `title` TEXT, `summary` TEXT, `ad` TEXT, FOREIGN KEY(`data_id`) REFERENCES `daily_data`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE  INDEX `index_almost_daily_articles_id` ON `almost_daily_articles` (`id`)");
        db.execSQL("CREATE  INDEX `index_almost_daily_articles_data_id` ON `almost_daily_articles` (`data_id`)");
        // Rows hold their own title, snippet and date next to article_id, and they are still
        // removed when the referenced article is deleted. The position index is non-unique, so two
        // rows may hold the same position.
        db.execSQL("CREATE TABLE IF NOT EXISTS `highlight_reel_articles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `position` INTEGER NOT NULL, `article_id` INTEGER NOT NULL, `title` TEXT, `snippet` TEXT, `date` INTEGER NOT NULL, FOREIGN KEY(`article_id`) REFERENCES `articles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE  INDEX `index_highlight_reel_articles_position` ON `highlight_reel_articles` (`position`)");
        db.execSQL("CREATE  INDEX `index_highlight_reel_articles_article_id` ON `highlight_reel_articles` (`article_id`)");
        // Stands alone, with no foreign keys in either direction. Its only index is on id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `highlight_reel_intro` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `intro` TEXT, `cta` TEXT)");
        db.execSQL("CREATE  INDEX `index_highlight_reel_intro_id` ON `highlight_reel_intro` (`id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `archive_year` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `year` INTEGER NOT NULL, `last_updated` INTEGER NOT NULL)");
        db.execSQL("CREATE  INDEX `index_archive_year_id` ON `archive_year` (`id`)");
        // Unlike issues and articles, remote_id is a NOT NULL INTEGER, so inserting a podcast
        // without one fails. bytes is stored as TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `podcasts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remote_id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `date` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `file_url` TEXT, `bytes` TEXT)");
        db.execSQL("CREATE  INDEX `index_podcasts_remote_id` ON `podcasts` (`remote_id`)");
        // type is a nullable INTEGER. This table and staff get no indexes, and validateMigration
        // expects empty index sets for both.
        db.execSQL("CREATE TABLE IF NOT EXISTS `about_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `info` TEXT, `type` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `staff` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `email` TEXT, `name` TEXT, `title` TEXT, `image` TEXT)");
        // room_master_table is not in dropAllTables, so the stored identity hash survives a drop
        // and recreate.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id means INSERT OR REPLACE overwrites one row instead of adding another each
        // time. Room reads this hash on later opens to check that the schema on disk is the one
        // this code describes. The literal must change together with any schema change made here.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"95004cb9aeac0bf9d12889309c6db403\")");
    }

    /**
     * IF EXISTS lets this run on a partly built database without error. It drops only the twelve
     * application tables; room_master_table and the indexes are not named, and the indexes go away
     * with their tables.
     */
    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `issues`");
        db.execSQL("DROP TABLE IF EXISTS `articles`");
        db.execSQL("DROP TABLE IF EXISTS `article_exhibits`");
        db.execSQL("DROP TABLE IF EXISTS `related_articles`");
        db.execSQL("DROP TABLE IF EXISTS `daily_data`");
        db.execSQL("DROP TABLE IF EXISTS `almost_daily_articles`");
        db.execSQL("DROP TABLE IF EXISTS `highlight_reel_articles`");
        db.execSQL("DROP TABLE IF EXISTS `highlight_reel_intro`");
        db.execSQL("DROP TABLE IF EXISTS `archive_year`");
        db.execSQL("DROP TABLE IF EXISTS `podcasts`");
        db.execSQL("DROP TABLE IF EXISTS `about_info`");
        db.execSQL("DROP TABLE IF EXISTS `staff`");
    }

    /**
     * Runs each registered callback's onCreate in list order with the same connection. Callbacks
     * registered on the database object are the only work done here.
     */
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // A null callback list skips the callbacks entirely instead of failing.
        if (database.getCallbacks() != null) {
            // The size is read once before the loop. The list is still fetched again on each pass,
            // so a callback that shrinks the list during the loop would make get run past its end.
            int _size = database.getCallbacks().size();
            for (int _i = 0; _i < _size; _i++) {
                database.getCallbacks().get(_i).onCreate(db);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        database.setDatabase(db);
        db.execSQL("PRAGMA foreign_keys = ON");
        database.initInvalidationTracker(db);
        if (database.getCallbacks() != null) {
            int _size = database.getCallbacks().size();
            for (int _i = 0; _i < _size; _i++) {
                database.getCallbacks().get(_i).onOpen(db);
            }
        }
    }

    /**
     * Checks twelve tables in a fixed order: issues, articles, article_exhibits, related_articles,
     * daily_data, almost_daily_articles, highlight_reel_articles, highlight_reel_intro,
     * archive_year, podcasts, about_info, staff. Each block builds the expected columns, foreign
     * keys and indexes, reads the live table with TableInfo.read and compares the two. The first
     * mismatch throws IllegalStateException, so tables later in the list are not checked in that
     * run.
     */
    @Override
    public void validateMigration(SupportSQLiteDatabase db) {
        // The initial capacity equals the column count, twelve. A column added to createAllTables
        // must also be added here, or validation fails.
        final HashMap<String, TableInfo.Column> _columnsIssues = new HashMap<String, TableInfo.Column>(12);
        // The Column arguments are name, SQL type, whether NOT NULL, and position in the primary
        // key. Only id has position 1; every other column uses 0 to mean it is not part of the
        // key.
        _columnsIssues.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsIssues.put("remote_id", new TableInfo.Column("remote_id", "TEXT", false, 0));
        _columnsIssues.put("flags", new TableInfo.Column("flags", "INTEGER", true, 0));
        _columnsIssues.put("last_refresh_date", new TableInfo.Column("last_refresh_date", "INTEGER", true, 0));
        _columnsIssues.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsIssues.put("volume", new TableInfo.Column("volume", "TEXT", false, 0));
        _columnsIssues.put("number", new TableInfo.Column("number", "TEXT", false, 0));
        _columnsIssues.put("cartoon", new TableInfo.Column("cartoon", "TEXT", false, 0));
        _columnsIssues.put("cartoon_width", new TableInfo.Column("cartoon_width", "INTEGER", true, 0));
        _columnsIssues.put("cartoon_height", new TableInfo.Column("cartoon_height", "INTEGER", true, 0));
        _columnsIssues.put("prev_issue_id", new TableInfo.Column("prev_issue_id", "INTEGER", true, 0));
        _columnsIssues.put("pdf_url", new TableInfo.Column("pdf_url", "TEXT", false, 0));
        // The set is empty because prev_issue_id carries no foreign key. A foreign key added to
        // the CREATE statement without being added here would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysIssues = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIssues = new HashSet<TableInfo.Index>(1);
        // The false marks the index as non-unique, matching the plain CREATE INDEX above. The name
        // must match exactly, since indexes are compared by name, uniqueness and columns.
        _indicesIssues.add(new TableInfo.Index("index_issues_remote_id", false, Arrays.asList("remote_id")));
        final TableInfo _infoIssues = new TableInfo("issues", _columnsIssues, _foreignKeysIssues, _indicesIssues);
        // Reads the table's current columns, foreign keys and indexes from the open database. If
        // the table is missing, the result has no columns and the comparison below fails.
        final TableInfo _existingIssues = TableInfo.read(db, "issues");
        // A single difference in type, nullability, primary-key position, foreign key or index
        // makes the two objects unequal.
        if (!_infoIssues.equals(_existingIssues)) {
            // The message prints both descriptions, so a failed migration can be diagnosed by
            // comparing the Expected and Found blocks.
            throw new IllegalStateException("Migration didn't properly handle issues(com.elleto.grants.data.entities.Issue).\n"
                    + " Expected:\n" + _infoIssues + "\n"
                    + " Found:\n" + _existingIssues);
        }
        final HashMap<String, TableInfo.Column> _columnsArticles = new HashMap<String, TableInfo.Column>(14);
        _columnsArticles.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // notNull is false here because issue_id has no NOT NULL constraint in createAllTables.
        _columnsArticles.put("issue_id", new TableInfo.Column("issue_id", "INTEGER", false, 0));
        _columnsArticles.put("remote_id", new TableInfo.Column("remote_id", "TEXT", false, 0));
        _columnsArticles.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
        _columnsArticles.put("last_refresh_date", new TableInfo.Column("last_refresh_date", "INTEGER", true, 0));
        _columnsArticles.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsArticles.put("snippet", new TableInfo.Column("snippet", "TEXT", false, 0));
        _columnsArticles.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        _columnsArticles.put("read_date", new TableInfo.Column("read_date", "INTEGER", true, 0));
        _columnsArticles.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0));
        _columnsArticles.put("notes", new TableInfo.Column("notes", "TEXT", false, 0));
        _columnsArticles.put("pdf_url", new TableInfo.Column("pdf_url", "TEXT", false, 0));
        _columnsArticles.put("favorites_index", new TableInfo.Column("favorites_index", "INTEGER", true, 0));
        _columnsArticles.put("notes_index", new TableInfo.Column("notes_index", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticles = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the ON DELETE action, the ON UPDATE action, the
        // local columns and the referenced columns, so CASCADE here is the delete rule from the
        // CREATE statement.
        _foreignKeysArticles.add(new TableInfo.ForeignKey("issues", "CASCADE", "NO ACTION", Arrays.asList("issue_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesArticles = new HashSet<TableInfo.Index>(2);
        _indicesArticles.add(new TableInfo.Index("index_articles_remote_id", false, Arrays.asList("remote_id")));
        _indicesArticles.add(new TableInfo.Index("index_articles_issue_id", false, Arrays.asList("issue_id")));
        final TableInfo _infoArticles = new TableInfo("articles", _columnsArticles, _foreignKeysArticles, _indicesArticles);
        final TableInfo _existingArticles = TableInfo.read(db, "articles");
        if (!_infoArticles.equals(_existingArticles)) {
            throw new IllegalStateException("Migration didn't properly handle articles(com.elleto.grants.data.entities.Article).\n"
                    + " Expected:\n" + _infoArticles + "\n"
                    + " Found:\n" + _existingArticles);
        }
        final HashMap<String, TableInfo.Column> _columnsArticleExhibits = new HashMap<String, TableInfo.Column>(6);
        _columnsArticleExhibits.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // article_id is NOT NULL in the CREATE statement, so notNull is true.
        _columnsArticleExhibits.put("article_id", new TableInfo.Column("article_id", "INTEGER", true, 0));
        _columnsArticleExhibits.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
        _columnsArticleExhibits.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsArticleExhibits.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsArticleExhibits.put("caption", new TableInfo.Column("caption", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticleExhibits = new HashSet<TableInfo.ForeignKey>(1);
        // Must describe the same CASCADE on delete and NO ACTION on update as the CREATE statement
        // for article_exhibits.
        _foreignKeysArticleExhibits.add(new TableInfo.ForeignKey("articles", "CASCADE", "NO ACTION", Arrays.asList("article_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesArticleExhibits = new HashSet<TableInfo.Index>(1);
        _indicesArticleExhibits.add(new TableInfo.Index("index_article_exhibits_article_id", false, Arrays.asList("article_id")));
        final TableInfo _infoArticleExhibits = new TableInfo("article_exhibits", _columnsArticleExhibits, _foreignKeysArticleExhibits, _indicesArticleExhibits);
        final TableInfo _existingArticleExhibits = TableInfo.read(db, "article_exhibits");
        if (!_infoArticleExhibits.equals(_existingArticleExhibits)) {
            throw new IllegalStateException("Migration didn't properly handle article_exhibits(com.elleto.grants.data.entities.ArticleExhibit).\n"
                    + " Expected:\n" + _infoArticleExhibits + "\n"
                    + " Found:\n" + _existingArticleExhibits);
        }
        final HashMap<String, TableInfo.Column> _columnsRelatedArticles = new HashMap<String, TableInfo.Column>(4);
        _columnsRelatedArticles.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRelatedArticles.put("article_id", new TableInfo.Column("article_id", "INTEGER", true, 0));
        _columnsRelatedArticles.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
        _columnsRelatedArticles.put("related_article_id", new TableInfo.Column("related_article_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRelatedArticles = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysRelatedArticles.add(new TableInfo.ForeignKey("articles", "CASCADE", "NO ACTION", Arrays.asList("article_id"), Arrays.asList("id")));
        // Both keys reference articles but use different local columns, so the set keeps them as
        // two distinct entries. Removing either one here or in SQL breaks the match.
        _foreignKeysRelatedArticles.add(new TableInfo.ForeignKey("articles", "CASCADE", "NO ACTION", Arrays.asList("related_article_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRelatedArticles = new HashSet<TableInfo.Index>(2);
        _indicesRelatedArticles.add(new TableInfo.Index("index_related_articles_article_id", false, Arrays.asList("article_id")));
        _indicesRelatedArticles.add(new TableInfo.Index("index_related_articles_related_article_id", false, Arrays.asList("related_article_id")));
        final TableInfo _infoRelatedArticles = new TableInfo("related_articles", _columnsRelatedArticles, _foreignKeysRelatedArticles, _indicesRelatedArticles);
        final TableInfo _existingRelatedArticles = TableInfo.read(db, "related_articles");
        if (!_infoRelatedArticles.equals(_existingRelatedArticles)) {
            throw new IllegalStateException("Migration didn't properly handle related_articles(com.elleto.grants.data.entities.RelatedArticle).\n"
                    + " Expected:\n" + _infoRelatedArticles + "\n"
                    + " Found:\n" + _existingRelatedArticles);
        }
        final HashMap<String, TableInfo.Column> _columnsDailyData = new HashMap<String, TableInfo.Column>(4);
        _columnsDailyData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDailyData.put("last_refresh_date", new TableInfo.Column("last_refresh_date", "INTEGER", true, 0));
        // Nullable INTEGER, matching remote_id in daily_data's CREATE statement.
        _columnsDailyData.put("remote_id", new TableInfo.Column("remote_id", "INTEGER", false, 0));
        _columnsDailyData.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDailyData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDailyData = new HashSet<TableInfo.Index>(1);
        _indicesDailyData.add(new TableInfo.Index("index_daily_data_remote_id", false, Arrays.asList("remote_id")));
        final TableInfo _infoDailyData = new TableInfo("daily_data", _columnsDailyData, _foreignKeysDailyData, _indicesDailyData);
        final TableInfo _existingDailyData = TableInfo.read(db, "daily_data");
        if (!_infoDailyData.equals(_existingDailyData)) {
            // The entity named in this message is AlmostDailyData, while the table is daily_data.
            throw new IllegalStateException("Migration didn't properly handle daily_data(com.elleto.grants.data.entities.AlmostDailyData).\n"
                    + " Expected:\n" + _infoDailyData + "\n"
                    + " Found:\n" + _existingDailyData);
        }
        final HashMap<String, TableInfo.Column> _columnsAlmostDailyArticles = new HashMap<String, TableInfo.Column>(7);
        _columnsAlmostDailyArticles.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAlmostDailyArticles.put("data_id", new TableInfo.Column("data_id", "INTEGER", true, 0));
        _columnsAlmostDailyArticles.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        _columnsAlmostDailyArticles.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
        _columnsAlmostDailyArticles.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsAlmostDailyArticles.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsAlmostDailyArticles.put("ad", new TableInfo.Column("ad", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlmostDailyArticles = new HashSet<TableInfo.ForeignKey>(1);
        // The cascade from daily_data is described here with data_id as the local column.
        _foreignKeysAlmostDailyArticles.add(new TableInfo.ForeignKey("daily_data", "CASCADE", "NO ACTION", Arrays.asList("data_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesAlmostDailyArticles = new HashSet<TableInfo.Index>(2);
        // The live table carries a separate index on the primary-key column, so the expected set
        // must list it as well, or the comparison fails.
        _indicesAlmostDailyArticles.add(new TableInfo.Index("index_almost_daily_articles_id", false, Arrays.asList("id")));
        _indicesAlmostDailyArticles.add(new TableInfo.Index("index_almost_daily_articles_data_id", false, Arrays.asList("data_id")));
        final TableInfo _infoAlmostDailyArticles = new TableInfo("almost_daily_articles", _columnsAlmostDailyArticles, _foreignKeysAlmostDailyArticles, _indicesAlmostDailyArticles);
        final TableInfo _existingAlmostDailyArticles = TableInfo.read(db, "almost_daily_articles");
        if (!_infoAlmostDailyArticles.equals(_existingAlmostDailyArticles)) {
            throw new IllegalStateException("Migration didn't properly handle almost_daily_articles(com.elleto.grants.data.entities.AlmostDailyArticle).\n"
                    + " Expected:\n" + _infoAlmostDailyArticles + "\n"
                    + " Found:\n" + _existingAlmostDailyArticles);
        }
        // This block and the next check the highlight_reel tables, even though their variables and
        // entity names say QuanoVan. Only the table name strings decide what is read.
        final HashMap<String, TableInfo.Column> _columnsQuanoVanArticles = new HashMap<String, TableInfo.Column>(6);
        _columnsQuanoVanArticles.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsQuanoVanArticles.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsQuanoVanArticles.put("article_id", new TableInfo.Column("article_id", "INTEGER", true, 0));
        _columnsQuanoVanArticles.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsQuanoVanArticles.put("snippet", new TableInfo.Column("snippet", "TEXT", false, 0));
        _columnsQuanoVanArticles.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuanoVanArticles = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysQuanoVanArticles.add(new TableInfo.ForeignKey("articles", "CASCADE", "NO ACTION", Arrays.asList("article_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesQuanoVanArticles = new HashSet<TableInfo.Index>(2);
        // Both index names must match the ones created for highlight_reel_articles, including the
        // non-unique flag.
        _indicesQuanoVanArticles.add(new TableInfo.Index("index_highlight_reel_articles_position", false, Arrays.asList("position")));
        _indicesQuanoVanArticles.add(new TableInfo.Index("index_highlight_reel_articles_article_id", false, Arrays.asList("article_id")));
        final TableInfo _infoQuanoVanArticles = new TableInfo("highlight_reel_articles", _columnsQuanoVanArticles, _foreignKeysQuanoVanArticles, _indicesQuanoVanArticles);
        final TableInfo _existingQuanoVanArticles = TableInfo.read(db, "highlight_reel_articles");
        if (!_infoQuanoVanArticles.equals(_existingQuanoVanArticles)) {
            throw new IllegalStateException("Migration didn't properly handle highlight_reel_articles(com.elleto.grants.data.entities.QuanoVanArticle).\n"
                    + " Expected:\n" + _infoQuanoVanArticles + "\n"
                    + " Found:\n" + _existingQuanoVanArticles);
        }
        // Three columns, and intro and cta are the only ones allowed to be NULL.
        final HashMap<String, TableInfo.Column> _columnsQuanoVanIntro = new HashMap<String, TableInfo.Column>(3);
        _columnsQuanoVanIntro.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsQuanoVanIntro.put("intro", new TableInfo.Column("intro", "TEXT", false, 0));
        _columnsQuanoVanIntro.put("cta", new TableInfo.Column("cta", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuanoVanIntro = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuanoVanIntro = new HashSet<TableInfo.Index>(1);
        // Like archive_year, this table has an index on id that must be listed for the comparison
        // to pass.
        _indicesQuanoVanIntro.add(new TableInfo.Index("index_highlight_reel_intro_id", false, Arrays.asList("id")));
        final TableInfo _infoQuanoVanIntro = new TableInfo("highlight_reel_intro", _columnsQuanoVanIntro, _foreignKeysQuanoVanIntro, _indicesQuanoVanIntro);
        final TableInfo _existingQuanoVanIntro = TableInfo.read(db, "highlight_reel_intro");
        if (!_infoQuanoVanIntro.equals(_existingQuanoVanIntro)) {
            throw new IllegalStateException("Migration didn't properly handle highlight_reel_intro(com.elleto.grants.data.entities.QuanoVanIntro).\n"
                    + " Expected:\n" + _infoQuanoVanIntro + "\n"
                    + " Found:\n" + _existingQuanoVanIntro);
        }
        final HashMap<String, TableInfo.Column> _columnsArchiveYear = new HashMap<String, TableInfo.Column>(3);
        _columnsArchiveYear.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // year and last_updated are both NOT NULL integers, so notNull is true for each.
        _columnsArchiveYear.put("year", new TableInfo.Column("year", "INTEGER", true, 0));
        _columnsArchiveYear.put("last_updated", new TableInfo.Column("last_updated", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArchiveYear = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArchiveYear = new HashSet<TableInfo.Index>(1);
        _indicesArchiveYear.add(new TableInfo.Index("index_archive_year_id", false, Arrays.asList("id")));
        final TableInfo _infoArchiveYear = new TableInfo("archive_year", _columnsArchiveYear, _foreignKeysArchiveYear, _indicesArchiveYear);
        final TableInfo _existingArchiveYear = TableInfo.read(db, "archive_year");
        if (!_infoArchiveYear.equals(_existingArchiveYear)) {
            throw new IllegalStateException("Migration didn't properly handle archive_year(com.elleto.grants.data.entities.ArchiveYear).\n"
                    + " Expected:\n" + _infoArchiveYear + "\n"
                    + " Found:\n" + _existingArchiveYear);
        }
        final HashMap<String, TableInfo.Column> _columnsPodcasts = new HashMap<String, TableInfo.Column>(8);
        _columnsPodcasts.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // notNull is true here, unlike remote_id in issues, articles and daily_data.
        _columnsPodcasts.put("remote_id", new TableInfo.Column("remote_id", "INTEGER", true, 0));
        _columnsPodcasts.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsPodcasts.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsPodcasts.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsPodcasts.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsPodcasts.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0));
        // bytes is checked as TEXT, matching its declaration in createAllTables.
        _columnsPodcasts.put("bytes", new TableInfo.Column("bytes", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPodcasts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPodcasts = new HashSet<TableInfo.Index>(1);
        _indicesPodcasts.add(new TableInfo.Index("index_podcasts_remote_id", false, Arrays.asList("remote_id")));
        final TableInfo _infoPodcasts = new TableInfo("podcasts", _columnsPodcasts, _foreignKeysPodcasts, _indicesPodcasts);
        final TableInfo _existingPodcasts = TableInfo.read(db, "podcasts");
        if (!_infoPodcasts.equals(_existingPodcasts)) {
            throw new IllegalStateException("Migration didn't properly handle podcasts(com.elleto.grants.data.entities.Podcast).\n"
                    + " Expected:\n" + _infoPodcasts + "\n"
                    + " Found:\n" + _existingPodcasts);
        }
        final HashMap<String, TableInfo.Column> _columnsAboutInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsAboutInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAboutInfo.put("info", new TableInfo.Column("info", "TEXT", false, 0));
        // type is the one nullable INTEGER in about_info, so notNull is false.
        _columnsAboutInfo.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAboutInfo = new HashSet<TableInfo.ForeignKey>(0);
        // about_info has no indexes, so the set is empty; adding an index in SQL without adding it
        // here fails validation.
        final HashSet<TableInfo.Index> _indicesAboutInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAboutInfo = new TableInfo("about_info", _columnsAboutInfo, _foreignKeysAboutInfo, _indicesAboutInfo);
        final TableInfo _existingAboutInfo = TableInfo.read(db, "about_info");
        if (!_infoAboutInfo.equals(_existingAboutInfo)) {
            throw new IllegalStateException("Migration didn't properly handle about_info(com.elleto.grants.data.entities.AboutInformation).\n"
                    + " Expected:\n" + _infoAboutInfo + "\n"
                    + " Found:\n" + _existingAboutInfo);
        }
        // Capacity five matches staff's columns: id plus four nullable TEXT fields.
        final HashMap<String, TableInfo.Column> _columnsStaff = new HashMap<String, TableInfo.Column>(5);
        _columnsStaff.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsStaff.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsStaff.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsStaff.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsStaff.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStaff = new HashSet<TableInfo.ForeignKey>(0);
        // Like about_info, staff is checked with no foreign keys and no indexes.
        final HashSet<TableInfo.Index> _indicesStaff = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStaff = new TableInfo("staff", _columnsStaff, _foreignKeysStaff, _indicesStaff);
        final TableInfo _existingStaff = TableInfo.read(db, "staff");
        // This is the last table checked; passing it means all twelve tables matched.
        if (!_infoStaff.equals(_existingStaff)) {
            throw new IllegalStateException("Migration didn't properly handle staff(com.elleto.grants.data.entities.Staff).\n"
                    + " Expected:\n" + _infoStaff + "\n"
                    + " Found:\n" + _existingStaff);
        }
    }
}
