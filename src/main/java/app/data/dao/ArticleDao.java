/*
 * Room data access for the articles table: reads articles by a set of issue ids or by one id,
 * inserts new rows, and writes updates from three entity types. Each method maps to one generated
 * statement, so callers combine them as needed.
 */
package app.data.dao;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import app.data.model.Article2;
import app.data.model.ArticleExhibit;
import app.data.model.RelatedArticle;

import java.util.Collection;
import java.util.List;

@Dao
abstract public class ArticleDao
{
    /** Finds articles for all given issues. */
    @Query("select * from articles where issue_id in (:issueIds)")
    abstract public List<Article2> findByIssueIds(List<Long> issueIds);

    /** Finds article by ID. */
    @Query("select * from articles where id = :articleId")
    @Nullable
    abstract public Article2 findById(long articleId);

    /**
     * Returns one row id per inserted element, in the collection's order.
     */
    @Insert
    abstract public long[] insertAll(Collection<Article2> issues);

    @Update
    abstract public void updateArticles(Collection<Article2> articles);

    /**
     * Room matches each element to an existing row by primary key; elements with no matching row
     * change nothing.
     */
    @Update
    abstract public void updateMetadata(Collection<ArticleExhibit> exhibits);

    @Update
    abstract public void updateContent(Collection<RelatedArticle> articles);

    @Transaction
    abstract public void runInTransaction(Runnable runner);
}
