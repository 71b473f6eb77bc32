/*
 * Immutable snapshot emitted by ArticleGroup.observePage: a state Resource, the article summaries
 * and an integer flag value set by the group.
 */
package app.article;

import app.data.entity.ArticleSummary;
import app.data.entity.Resource;

import java.util.List;

public class ArticlePage {
    public final Resource state;
    public final List<ArticleSummary> articles;
    public final int flags;

    public ArticlePage(Resource state, List<ArticleSummary> articles, int flags) {
        this.state = state;
        this.articles = articles;
        this.flags = flags;
    }
}
