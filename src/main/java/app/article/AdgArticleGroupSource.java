/*
 * Builds article content from AlmostDailyInteractor's data DAO: each database emission for an id
 * becomes an ArticleContent holding a date header, each article's title, body and ad as styled
 * text items, and a trailing timestamps item. Body and ad HTML go through ViewUtils.parseHtml,
 * where an HtmlSpanHandler appends items and a tag callback picks a span per tag. All handlers
 * share one ArticleSettings, through which text styling and link clicks resolve.
 */
package app.article;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.UnderlineSpan;

import app.logging.Logger;
import app.util.ViewUtils;
import app.data.entity.Resource;
import app.interactors.AlmostDailyInteractor;
import app.data.model.DailyArticleRelation;
import app.data.dao.DailyDataDao;
import app.text.spans.CustomTypefaceSpan;
import app.text.spans.RunnableClickSpan;

import com.elleto.android.R;
import com.elleto.grants.data.entities.AlmostDailyArticle;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class AdgArticleGroupSource extends ArticleGroup {
    @Override
    public void setSeen(long articleId) {
        // nothing to do
    }

    /**
     * Re-maps on every DAO emission, so the content is rebuilt whenever the stored article
     * changes; subscription and cancellation are logged with the id.
     */
    @Override
    public Flowable<ArticleContent> observeArticle(final long id) {
        DailyDataDao ds = AlmostDailyInteractor.Holder.instance.dataDao;
        return ds.observeArticleBydId(id)
            .map(item -> {
                // Only the first relation of the emitted list is used; with none, the result has
                // an empty item list but still carries the settings object.
                DailyArticleRelation relation = ViewUtils.firstOrNull(item);
                if (relation != null) {
                    // Sorts the relation's articles in place by their natural order, which sets
                    // the order of the rendered items.
                    Collections.sort(relation.article);
                }
                List<Object> list;
                ArticleContent.ArticleSettings settings = new ArticleContent.ArticleSettings();
                if (relation != null) {
                    ArrayList<Object> items = new ArrayList<>();
                    items.add(new ArticleContent.DateInfo(
                        new Date(relation.daily.date),
                        R.string.article_header_adg
                    ));
                    for (AlmostDailyArticle article : relation.article) {
                        items.add(new ArticleContent.BodyText(new SpannableStringBuilder(article.getTitle())));
                        // The callback returns the span for an opening tag, or null to leave that
                        // tag's text unstyled. strong and b share one CustomTypefaceSpan style, em
                        // and i another.
                        ViewUtils.parseHtml(article.getBody(), new HtmlSpanHandler(settings, items), (tag, attrs) -> {
                            switch (tag) {
                                case "strong":
                                case "b":
                                    return new CustomTypefaceSpan(1);
                                case "em":
                                case "i":
                                    return new CustomTypefaceSpan(2);
                                case "u":
                                    return new UnderlineSpan();
                                case "h1":
                                case "h2":
                                case "h3":
                                case "h4":
                                case "h5":
                                case "h6":
                                case "div":
                                case "p": {
                                    // Block tags get a span only through an align attribute; a
                                    // blank value breaks out to the final null.
                                    String alignAttr = attrs.get("align");
                                    if (ViewUtils.isBlank(alignAttr)) {
                                        break;
                                    }
                                    // Matching ignores case under Locale.US, so "Center" and
                                    // "CENTER" both center; start and end map to normal and
                                    // opposite alignment, and any other value yields null.
                                    switch (alignAttr.toLowerCase(Locale.US)) {
                                        case "left":
                                        case "start":
                                            return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
                                        case "center":
                                            return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
                                        case "right":
                                        case "end":
                                            return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
                                    }
                                    break;
                                }
                                case "a":
                                    // A link without href gets no span. The click reads
                                    // settings.listener when clicked, not when parsed, so a
                                    // listener set after the content is built still receives the
                                    // URL; with none set the click does nothing.
                                    String url = attrs.get("href");
                                    if (ViewUtils.isEmpty(url)) {
                                        break;
                                    }
                                    return new RunnableClickSpan(() -> {
                                        ArticleContent.LinkListener listener = settings.listener;
                                        if (listener != null) {
                                            listener.onUrl(url);
                                        }
                                    });
                            }
                            return null;
                        });
                        // The ad HTML uses the same tag mapping and a fresh handler, so its items
                        // follow the body's in the shared list.
                        ViewUtils.parseHtml(article.getAd(), new HtmlSpanHandler(settings, items), (tag, attrs) -> {
                            switch (tag) {
                                case "strong":
                                case "b":
                                    return new CustomTypefaceSpan(1);
                                case "em":
                                case "i":
                                    return new CustomTypefaceSpan(2);
                                case "u":
                                    return new UnderlineSpan();
                                case "h1":
                                case "h2":
                                case "h3":
                                case "h4":
                                case "h5":
                                case "h6":
                                case "div":
                                case "p": {
                                    String alignAttr = attrs.get("align");
                                    if (ViewUtils.isBlank(alignAttr)) {
                                        break;
                                    }
                                    switch (alignAttr.toLowerCase(Locale.US)) {
                                        case "left":
                                        case "start":
                                            return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
                                        case "center":
                                            return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
                                        case "right":
                                        case "end":
                                            return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
                                    }
                                    break;
                                }
                                case "a":
                                    String url = attrs.get("href");
                                    if (ViewUtils.isEmpty(url)) {
                                        break;
                                    }
                                    return new RunnableClickSpan(() -> {
                                        ArticleContent.LinkListener listener = settings.listener;
                                        if (listener != null) {
                                            listener.onUrl(url);
                                        }
                                    });
                            }
                            return null;
                        });
                    }
                    items.add(new ArticleContent.Timestamps());
                    list = items;
                } else {
                    list = Collections.emptyList();
                }
                return new ArticleContent(id, Resource.EMPTY, list, settings);
            }).doOnSubscribe(s -> Logger.debug(
                "AdgArticleGroup",
                "subscribed to articleId=" + id
            )).doOnCancel(() -> Logger.debug(
                "AdgArticleGroup",
                "unsubscribed from articleId=" + id
            )).onErrorReturn(error -> {
                // Errors are logged and turned into content holding only the id and an info
                // resource with the message; the stream then completes.
                Logger.debug(
                    "AdgArticleGroup",
                    "error loading articleId=" + id,
                    error
                );
                return new ArticleContent(
                    id,
                    Resource.info(error.getMessage())
                );
            });
    }

}
