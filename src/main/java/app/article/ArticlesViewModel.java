/*
 * Holds the state of the article pager: the issue page, the current article summary, per-article
 * content, text size and the print flow's status. group must be set before any getter or observer
 * runs, because the lazy LiveData are built from it on first call and then reused. Print requests
 * end in printPdf, which carries the ready file in a TakeOnce, while status reports loading, no
 * internet, info messages or errors. Reactive streams become LiveData through
 * LiveDataReactiveStreams.
 */
package app.article;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.cache.OnceSuppliers;
import app.data.entity.ArticleSummary;
import app.data.entity.IssueFile;
import app.data.entity.Resource;
import app.data.model.Issue2;
import app.interactors.ArticlesInteractor;
import app.interactors.TextSizeRepository;
import app.logging.Logger;
import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.data.entities.TextSize;
import com.elleto.grants.data.util.TakeOnce;
import com.elleto.grants.ui.util.LiveDataUtils;
import com.elleto.grants.utils.GrantsApplication;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

/**
 * ViewModel for article fragment.
 */
public class ArticlesViewModel extends ViewModel {
    /**
     * One LiveData per article id, so a page that rebinds to the same article reuses the existing
     * stream instead of opening a new query.
     */
    public final LongSparseArray<LiveData<ArticleContent>> articleLiveDataById = new LongSparseArray<>();
    /**
     * Holds the id that getArticlesLiveData looks for among the issue page's articles.
     */
    public final MutableLiveData<Long> issueIdData = new MutableLiveData<>();
    /**
     * Carries the status of the favorite request started by ArticleActions.onBookmarkClick.
     */
    public final MutableLiveData<Resource> printStatus = new MutableLiveData<>();
    public final MutableLiveData<TakeOnce<ArticleFile>> printPdf = new MutableLiveData<>();
    public final MutableLiveData<Resource> status = new MutableLiveData<>();
    public LiveData<ArticleSummary> articlesLiveData;
    public LiveData<ArticlePage> issueLiveData;
    public LiveData<TextSize> textSizeLiveData;
    public LiveData<Resource> resourceLiveData;
    public ArticleGroup group;

    public LiveData<ArticlePage> getIssueLiveData() {
        if (this.issueLiveData == null) {
            this.issueLiveData = LiveDataReactiveStreams.fromPublisher(this.group.observePage());
        }
        return this.issueLiveData;
    }

    public LiveData<TextSize> getTextSizeLiveData() {
        if (this.textSizeLiveData == null) {
            this.textSizeLiveData = LiveDataReactiveStreams.fromPublisher(TextSizeRepository.TextSizeRepositoryHolder.instance.getTextSize().toFlowable(BackpressureStrategy.LATEST));
        }
        return this.textSizeLiveData;
    }

    public LiveData<ArticleContent> observeArticle(long articleId) {
        LiveData<ArticleContent> liveData = this.articleLiveDataById.get(articleId);
        if (liveData == null) {
            LiveData<ArticleContent> fromPublisher = LiveDataReactiveStreams.fromPublisher(this.group.observeArticle(articleId));
            this.articleLiveDataById.put(articleId, fromPublisher);
            return fromPublisher;
        }
        return liveData;
    }

    public LiveData<ArticleSummary> getArticlesLiveData() {
        if (this.articlesLiveData == null) {
            // Emits the ArticleSummary whose id equals the value in issueIdData, recomputed when
            // either input changes; the result is null when the page has no such article.
            this.articlesLiveData = LiveDataUtils.combine(this.issueIdData, getIssueLiveData(), this::findArticleInIssue);
        }
        return this.articlesLiveData;
    }

    public void postIssueError() throws Exception {
        this.status.postValue(Resource.info(GrantsApplication.instance.getString(R.string.article_print_error_issue)));
    }

    public void onPdfReady(ArticleFile file) throws Exception {
        this.printPdf.postValue(OnceSuppliers.of(file));
        this.status.postValue(Resource.EMPTY);
    }

    /**
     * Uses the same lookup-or-create cache as observeArticle, keyed by the summary's id; a null
     * summary yields LiveDataUtils.ABSENT.
     */
    public LiveData getArticleLiveData(ArticleSummary article) {
        LiveData fromPublisher;
        if (article != null) {
            long articleId = article.articleId;
            LiveData<ArticleContent> liveData = this.articleLiveDataById.get(articleId);
            if (liveData == null) {
                liveData = LiveDataReactiveStreams.fromPublisher(this.group.observeArticle(articleId));
                this.articleLiveDataById.put(articleId, liveData);
            }
            fromPublisher = liveData;
        } else {
            fromPublisher = LiveDataUtils.ABSENT;
        }
        return fromPublisher;
    }

    @Nullable
    public final ArticleSummary findArticleInIssue(long articleId, @NonNull ArticlePage articlePage) {
        // A linear scan that returns the first match.
        for (ArticleSummary articleSummary : articlePage.articles) {
            if (articleSummary.articleId == articleId) {
                return articleSummary;
            }
        }
        return null;
    }

    /**
     * The content's resource is surfaced only when nothing is shown or it is info or a warning; otherwise
     * EMPTY hides stale errors behind loaded text.
     */
    public static Resource statusOf(ArticleContent content) {
        // Example: content with five items and an error item returns EMPTY, while content with
        // zero items returns that same error.
        return content == null ? Resource.EMPTY : (content.items.size() == 0 || content.item.isInfoOrWarning()) ? content.item : Resource.EMPTY;
    }

    public static Resource issueStatus(ArticlePage articlePage) {
        // Flag bit 16 passes the page state through as it is; otherwise the statusOf rule is
        // applied to the article list.
        return (articlePage.flags & 16) == 16 ? articlePage.state : (articlePage.articles.size() == 0 || articlePage.state.isInfoOrWarning()) ? articlePage.state : Resource.EMPTY;
    }

    public void onPdfError(Throwable th) throws Exception {
        Logger.error("ArticlesViewModel", "pdf download error", th);
        // Only status changes; printPdf is left as it was.
        this.status.postValue(Resource.fromThrowable(th));
    }

    public static ArticleFile toPrintJob(IssueFile issueFile) throws Exception {
        Application application = GrantsApplication.instance;
        Object[] formatArgs = new Object[2];
        Issue2 issueModel = issueFile.issue;
        formatArgs[0] = issueModel.volume;
        formatArgs[1] = issueModel.number;
        // The issue name is formatted from volume and number; it becomes the file's title and also
        // fills the print job name format.
        String string = application.getString(R.string.issue_name_format, formatArgs);
        return new ArticleFile(issueFile.file, string, application.getString(R.string.article_print_job_name, string));
    }

    public void setSeen(long articleId) {
        // Groups that do not extend BaseArticleGroup get no download and no status change.
        if (!(this.group instanceof BaseArticleGroup)) {
            return;
        }
        if (!ViewUtils.isOnline()) {
            this.status.postValue(Resource.noInternet());
            return;
        }
        this.status.postValue(Resource.LOADING);
        ArticlesInteractor articlesInteractor = ArticlesInteractor.DefaultHolder.instance;
        // A null from getArticleWithIssue makes the Maybe complete empty, which posts the article
        // error info instead of a file. On success the result is mapped to an ArticleFile titled
        // with the article title, wrapped by OnceSuppliers into printPdf, and status is cleared to
        // EMPTY.
        Maybe.fromCallable(() -> articlesInteractor.getArticleWithIssue(articleId)).subscribeOn(Schedulers.io()).map(download -> {
            Application application = GrantsApplication.instance;
            String title = download.article.title;
            String jobName = application.getString(R.string.article_print_job_name, title);
            return new ArticleFile(download.file, title, jobName);
        }).doOnSuccess(file -> {
            this.printPdf.postValue(OnceSuppliers.of(file));
            this.status.postValue(Resource.EMPTY);
        }).doOnComplete(() -> {
            String message = GrantsApplication.instance.getString(R.string.article_print_error_article);
            this.status.postValue(Resource.info(message));
        }).doOnError(error -> {
            // Download failures are logged and turned into an error Resource for status.
            Logger.error("ArticlesViewModel", "pdf download error", error);
            this.status.postValue(Resource.fromThrowable(error));
        }).subscribe();
    }
}
