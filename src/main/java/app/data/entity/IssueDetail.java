/*
 * Room result shape that embeds one Article2 row and loads its issues, exhibits and
 * related-article groups through @Relation queries keyed on the article's id and issue_id columns.
 * Each related group resolves related_article_id to Article2 rows, and each of those rows carries
 * its own issues. The two comparators sort exhibits by index and sort groups by the index of each
 * group's first article.
 */
package app.data.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import app.data.model.Article2;
import app.data.model.ArticleExhibit;
import app.data.model.Issue2;
import app.data.model.RelatedArticle;

import java.util.Comparator;
import java.util.List;

public class IssueDetail {
    @Embedded
    public Article2 article;
    @Relation(parentColumn = "issue_id", entityColumn = "id")
    public List<Issue2> issues;
    @Relation(parentColumn = "id", entityColumn = "article_id")
    public List<ArticleExhibit> articles;
    @Relation(parentColumn = "id", entityColumn = "article_id", entity = RelatedArticle.class)
    public List<RelatedArticleGroup> relatedArticles;


    public int nextArticleId;
    public int prevArticleId;

    public static final Comparator<ArticleExhibit> byPosition = (e1, e2) -> Integer.compare(e1.index, e2.index);
    /**
     * Reads element 0 of each group, so every group needs a nonempty list; for example,
     * first-article indices 3 and 1 order the second group before the first.
     */
    public static final Comparator<RelatedArticleGroup> byFirstArticleRank = (g1, g2) -> {
        ArticleWithIssue a1 = g1.relatedArticles.get(0);
        ArticleWithIssue a2 = g2.relatedArticles.get(0);
        return Integer.compare(a1.article.index, a2.article.index);
    };

    public static class RelatedArticleGroup {
        @Relation(parentColumn = "related_article_id", entityColumn = "id", entity = Article2.class)
        public List<ArticleWithIssue> relatedArticles;

        /**
         * Uses the same element-0 read as byFirstArticleRank, so it also needs a nonempty list.
         */
        public Article2 getFirstArticle() {
            return relatedArticles.get(0).article;
        }
    }

    public static class ArticleWithIssue {
        @Embedded
        public Article2 article;
        @Relation(parentColumn = "issue_id", entityColumn = "id")
        public List<Issue2> issue;
    }
}
