/*
 * Immutable pair of the status Resource and the article relations that AdgViewModel's
 * combineLatest and error fallback emit.
 */
package app.adg.feed;

import app.data.entity.Resource;
import app.data.model.DailyArticleRelation;

import java.util.List;

public class ArticleFeed {
    public final Resource status;
    public final List<DailyArticleRelation> articles;

    public ArticleFeed(Resource status,
                       List<DailyArticleRelation> articles) {
        this.status = status;
        this.articles = articles;
    }
}
