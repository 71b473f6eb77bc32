/*
 * Singleton RxJava function that hands each list emitted by the Room query to
 * AdgViewModel.prepareArticles, which sorts it and inserts the sign-up entry in place.
 */
package app.adg.feed;

import app.data.model.DailyArticleRelation;

import io.reactivex.functions.Function;

import java.util.List;

public final class ArticleListMapper implements Function<List<DailyArticleRelation>, List<DailyArticleRelation>> {

    public static final ArticleListMapper INSTANCE = new ArticleListMapper();

    private ArticleListMapper() {
    }

    @Override
    public List<DailyArticleRelation> apply(List<DailyArticleRelation> relations) throws Exception {
        return AdgViewModel.prepareArticles(relations);
    }
}
