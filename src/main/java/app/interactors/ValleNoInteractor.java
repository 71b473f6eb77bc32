package app.interactors;

import app.cache.ArticleCache;
import app.data.dao.ArticleDao;
import app.data.entity.Resource;
import app.data.entity.ValleNoResult;
import app.data.model.Article2;
import app.network.ApiClient;
import app.util.ViewUtils;

import com.elleto.grants.data.db.GrantsDatabase;
import com.elleto.grants.services.models.investment_ideas.ValleNoArticle;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the investment ideas ("ValleNo") from GetOurIdeasS.cfm. Each idea gets an article stub by
 * its remote id, so a tap can open the article by local id and fetch it.
 */
public class ValleNoInteractor {

    public interface InstanceHolder {
        /**
         * Interface fields are implicitly static final, so the interactor is built once, on first
         * use of InstanceHolder.
         */
        ValleNoInteractor INSTANCE = new ValleNoInteractor(
                GrantsDatabase.DatabaseHolder.instance.articlesDao(),
                ApiClient.getInstance());
    }

    public final ArticleDao articleDao;
    public final ApiClient api;

    public ValleNoInteractor(ArticleDao articleDao, ApiClient api) {
        this.articleDao = articleDao;
        this.api = api;
    }

    /**
     * Never fails: offline, a server error flag or a failed request give an empty list with the
     * matching status.
     */
    public SingleSource<ValleNoResult> fetchValleNo() throws Exception {
        if (!ViewUtils.isOnline()) {
            return Single.just(toResult(Collections.emptyList(), Resource.noInternet()));
        }

        return api.service.getInvestementIdeas()
                .map(response -> {
                    if (response.error) {
                        return toResult(Collections.emptyList(), Resource.networkError());
                    }

                    List<ValleNoArticle> ideas = response.data.getValleNoList();
                    articleDao.runInTransaction(() -> {
                        ArticleCache articles = new ArticleCache(articleDao);
                        List<String> remoteIds = new ArrayList<>(ideas.size());
                        for (ValleNoArticle idea : ideas) {
                            remoteIds.add(idea.getArticleID());
                        }
                        articles.loadByRemoteIds(remoteIds);
                        for (ValleNoArticle idea : ideas) {
                            Article2 article = articles.getOrCreate(idea.getArticleID());
                            // An empty title keeps the one already stored.
                            if (!ViewUtils.isEmpty(idea.getArticleTitle())) {
                                article.title = idea.getArticleTitle();
                            }
                        }
                        // Local ids are known only after the flush, for new stubs as well.
                        articles.flushPending();
                        for (ValleNoArticle idea : ideas) {
                            idea.setLocalId(articles.getLocalId(idea.getArticleID()));
                        }
                    });

                    return toResult(ideas, Resource.EMPTY);
                })
                .onErrorReturn(error -> toResult(Collections.emptyList(), Resource.fromThrowable(error)));
    }

    private static ValleNoResult toResult(List<ValleNoArticle> ideas, Resource status) {
        ValleNoResult result = new ValleNoResult();
        result.valleNo = ideas;
        result.result = status;
        return result;
    }
}
