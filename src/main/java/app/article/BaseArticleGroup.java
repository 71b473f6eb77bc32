/*
 * Turns a stored article into a stream of ArticleContent for the reader, and sends read and
 * refresh requests to ArticlesInteractor in the background. observeArticle combines the
 * interactor's load status for the article with a Room query that reruns whenever the articles,
 * issues, article exhibits or related articles tables change. Each combination rebuilds the
 * content list from the article body: a date header, text paragraphs, images, a row marker,
 * timestamps and related-article ranges. An error raised during building is logged and replaced by
 * one error content, after which the stream ends.
 */
package app.article;

import android.text.SpannableString;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import app.data.entity.IssueDetail;
import app.data.entity.Resource;
import app.data.model.Article2;
import app.data.model.ArticleExhibit;
import app.data.model.Issue2;
import app.interactors.ArticlesInteractor;
import app.logging.Logger;
import app.util.ViewUtils;

import com.elleto.grants.data.dao.ArticlesDao_Impl;
import com.elleto.grants.data.dao.IssueDetailQuery;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseArticleGroup extends ArticleGroup {
    @Override
    public void setSeen(long articleId) {
        // Runs markArticleAsRead on the io scheduler without waiting for it.
        ArticlesInteractor articlesInteractor = ArticlesInteractor.DefaultHolder.instance;
        Completable.fromAction(() -> articlesInteractor.markArticleAsRead(articleId)).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void setRead(long articleId) {
        ArticlesInteractor articlesInteractor = ArticlesInteractor.DefaultHolder.instance;
        // defer calls refreshArticle only on subscription, so the call itself also runs on io;
        // false is passed through as given.
        Completable.defer(() -> articlesInteractor.refreshArticle(articleId, false)).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public Flowable<ArticleContent> observeArticle(long articleId) {
        ArticlesInteractor articlesInteractor = ArticlesInteractor.DefaultHolder.instance;
        // LATEST keeps only the newest load status if the combiner falls behind.
        Flowable<Resource> observe = articlesInteractor.getArticleSubject(Long.valueOf(articleId)).toFlowable(BackpressureStrategy.LATEST);
        ArticlesDao_Impl articlesDao = (ArticlesDao_Impl) articlesInteractor.articlesDao;
        // The two subqueries look up the articles at index plus one and minus one within the same
        // issue, giving nextArticleId and prevArticleId; at either end of the issue no row
        // matches.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select *, (select id from articles where issue_id = A.issue_id and `index` = A.`index` + 1) as nextArticleId, (select id from articles where issue_id = A.issue_id and `index` = A.`index` - 1) as prevArticleId from articles as A where id = ?", 1);
        acquire.bindLong(1, articleId);
        return Flowable.combineLatest(observe,
                RxRoom.createFlowable(articlesDao.__db, new String[]{"article_exhibits", "issues", "articles", "related_articles"},
                        new IssueDetailQuery(articlesDao, acquire)).subscribeOn(Schedulers.io()),
                (resource, rows) -> {
                    IssueDetail detail = ViewUtils.firstOrNull(rows);
                    ArticleContent.ArticleSettings articleSettings = new ArticleContent.ArticleSettings();
                    ArrayList contents = new ArrayList<>();
                    // With no row yet, or an article never refreshed (lastRefreshDate 0), the
                    // content has no items and carries only the load status, which statusOf then
                    // surfaces.
                    if (detail == null || detail.article.lastRefreshDate == 0L) {
                        return new ArticleContent(articleId, resource, contents, articleSettings);
                    }
                    boolean isIssueReel = this instanceof ArticleGroup.IssueReel;
                    Article2 article = detail.article;
                    // The body is split on LF or CRLF; a null body gives no lines.
                    String[] lines = article.body == null ? new String[0] : article.body.split("\r?\n");
                    // Only the first issue is used, for the date header and the timestamps.
                    Issue2 issue = detail.issues.size() == 0 ? null : detail.issues.get(0);
                    if (issue != null) {
                        contents.add(new ArticleContent.DateInfo(detail.article.title, new Date(issue.date), issue.volume, issue.number));
                    }
                    boolean firstParagraph = true;
                    int charCount = 0;
                    boolean rowIdAdded = false;
                    for (String line : lines) {
                        String trimmed = line.trim();
                        if (trimmed.startsWith("IMAGE")) {
                            // "IMAGE<n>" refers to the n-th exhibit, counted from 1.
                            int imageNumber = Integer.parseInt(trimmed.substring(5).replaceAll("\\D", ""));
                            List<ArticleExhibit> exhibits = detail.articles;
                            if (exhibits != null && 1 <= imageNumber && imageNumber <= exhibits.size()) {
                                ArticleExhibit image = exhibits.get(imageNumber - 1);
                                contents.add(new ArticleContent.Labels(image.url, image.caption, null));
                            }
                        } else if (trimmed.equals("<br>")) {
                            // A line holding only "<br>" becomes an empty text row.
                            contents.add(new ArticleContent.TitleText(new SpannableString("")));
                        } else if (trimmed.length() != 0) {
                            // Once 1600 characters are reached, a single row marker follows a text paragraph.
                            if (charCount >= 1600 && !rowIdAdded && (contents.size() != 0 ? contents.get(contents.size() - 1) : null) instanceof ArticleContent.TitleText) {
                                contents.add(new ArticleContent.RowId(detail.article.key));
                                rowIdAdded = true;
                            }
                            charCount += trimmed.length();
                            SpannableString span = new SpannableString(trimmed);
                            span.setSpan(articleSettings.textSettings, 0, span.length(), 17);
                            // The first paragraph gets only textSettings; every later one also
                            // gets colorSettings.
                            if (!firstParagraph) {
                                span.setSpan(articleSettings.colorSettings, 0, span.length(), 17);
                            }
                            contents.add(new ArticleContent.TitleText(span));
                            firstParagraph = false;
                        }
                    }
                    // Only an issue reel carries the issue key and the next and previous article ids.
                    contents.add(isIssueReel && issue != null ? new ArticleContent.Timestamps(issue.key, detail.nextArticleId, detail.prevArticleId) : new ArticleContent.Timestamps());
                    // Related groups follow the timestamps, one SourceRange each, with title and
                    // snippet taken from the group's first article.
                    for (IssueDetail.RelatedArticleGroup relatedArticleGroup : detail.relatedArticles) {
                        // Each related group needs at least one article with one issue; get(0)
                        // otherwise throws into onErrorReturn.
                        contents.add(new ArticleContent.SourceRange(relatedArticleGroup.relatedArticles.get(0).issue.get(0).key,
                                relatedArticleGroup.getFirstArticle().key,
                                ViewUtils.toSpannable((CharSequence) relatedArticleGroup.getFirstArticle().title),
                                ViewUtils.toSpannable((CharSequence) relatedArticleGroup.getFirstArticle().snippet)));
                    }
                    return new ArticleContent(articleId, resource, contents, articleSettings);
                })
                .doOnSubscribe(subscription -> Logger.debug("BaseArticleGroup", "subscribed to articleId=" + articleId))
                .doOnCancel(() -> Logger.debug("BaseArticleGroup", "unsubscribed from articleId=" + articleId))
                .onErrorReturn(error -> {
                    Logger.error("BaseArticleGroup", "error loading articleId=" + articleId, error);
                    Resource errorResource = Resource.info(error.getMessage());
                    return new ArticleContent(articleId, errorResource);
                });
    }
}
