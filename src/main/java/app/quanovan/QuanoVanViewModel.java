/*
 * Assembles the highlight reel's screen state. It starts a network refresh and combines the
 * refresh status with the intro and article Room tables into a QuanoVanState stream exposed as
 * LiveData. getQuanoVan builds that stream once per ViewModel. On each subscription the stream
 * posts LOADING, fires the refresh, and watches both tables, so saved rows reach the screen
 * through table invalidation. buildHighlightItems turns rows into list items: it parses intro HTML
 * into spans through SpannedTextBuilder and a tag factory whose link spans call the listener the
 * fragment later puts into the state's holder. pickStatus reduces a state to the status the
 * fragment shows.
 */
package app.quanovan;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import app.data.entity.Resource;
import app.interactors.QuanoVanInteractor;
import app.data.model.QuanoVanArticle2;
import app.data.model.QuanoVanIntro;
import app.text.spans.FontSpan;
import app.text.spans.RunnableClickSpan;
import app.ui.html.HtmlOutput;
import app.ui.html.TagFactory;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.data.dao.QuanoVanArticlesDao_Impl;
import com.elleto.grants.data.dao.ArticleListCallable;
import com.elleto.grants.data.dao.IntroListCallable;
import com.elleto.grants.utils.GrantsApplication;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class QuanoVanViewModel extends ViewModel {

    /**
     * Built lazily and cached by getQuanoVan; loadState stays null until the fragment derives it.
     */
    public LiveData<QuanoVanState> quanoVan;
    public LiveData<Resource> loadState;

    public LiveData<QuanoVanState> getQuanoVan() {
        if (quanoVan == null) {
            QuanoVanInteractor interactor = QuanoVanInteractor.Holder.instance;
            // defer runs this body on every subscription. LiveDataReactiveStreams subscribes when
            // the LiveData gains an active observer and cancels when it loses all of them. Each
            // return to the screen therefore posts LOADING and starts a new refresh.
            Flowable<QuanoVanState> reelState = Flowable.defer(() -> {
                interactor.stateSubject.onNext(Resource.LOADING);
                // Fire-and-forget. Failures become a status through onDailyRefreshFailed instead
                // of erroring, and results reach the screen only through interactor.stateSubject and the
                // tables.
                interactor.api.service.quanoVan()
                        .doOnSuccess(interactor::saveReel)
                        .map(QuanoVanInteractor::onDailyRefreshed)
                        .onErrorReturn(QuanoVanInteractor::onDailyRefreshFailed)
                        .doOnSuccess(interactor.stateSubject::onNext)
                        .subscribeOn(Schedulers.io())
                        .subscribe();

                Flowable<Resource> savingState = interactor.stateSubject.toFlowable(BackpressureStrategy.LATEST);

                QuanoVanArticlesDao_Impl introDao = (QuanoVanArticlesDao_Impl) interactor.dao;
                // Each Room Flowable re-runs its query whenever its named table changes, so rows
                // saved by the refresh appear without further calls.
                RoomSQLiteQuery introQuery = RoomSQLiteQuery.acquire("select * from highlight_reel_intro where id = 1", 0);
                Flowable<List<QuanoVanIntro>> intro = RxRoom.createFlowable(introDao.database,
                        new String[]{"highlight_reel_intro"},
                        new IntroListCallable(introDao, introQuery))
                        .subscribeOn(Schedulers.io());

                QuanoVanArticlesDao_Impl articlesDao = (QuanoVanArticlesDao_Impl) interactor.dao;
                RoomSQLiteQuery articlesQuery = RoomSQLiteQuery.acquire(
                        "select * from highlight_reel_articles order by position asc", 0);
                Flowable<List<QuanoVanArticle2>> articles = RxRoom.createFlowable(articlesDao.database,
                        new String[]{"highlight_reel_articles"},
                        new ArticleListCallable(articlesDao, articlesQuery))
                        .subscribeOn(Schedulers.io());

                // combineLatest waits for one value from each source, then rebuilds the whole
                // state whenever any of them changes. An error from any source ends the stream
                // with one info state holding the message, no items and no link holder.
                return Flowable.combineLatest(savingState, intro, articles,
                        QuanoVanViewModel::buildHighlightItems)
                        .onErrorReturn(e -> new QuanoVanState(Resource.info(e.getMessage()),
                                Collections.emptyList(), null));
            })
                    .subscribeOn(Schedulers.io());

            quanoVan = LiveDataReactiveStreams.fromPublisher(reelState);
        }
        return quanoVan;
    }

    /**
     * A state with rows but an id-less status reports EMPTY; otherwise the status passes through.
     * For example, 3 rows with hasId() false give EMPTY, while 0 rows return the status unchanged.
     */
    public static Resource pickStatus(QuanoVanState state) {
        if (state.items.size() != 0 && !state.status.hasId()) {
            return Resource.EMPTY;
        }
        return state.status;
    }

    public static QuanoVanState buildHighlightItems(Resource status, List<QuanoVanIntro> introList,
                                                         List<QuanoVanArticle2> articleList) {
        List<QuanoVanItem> items = new ArrayList<>(introList.size() + articleList.size());

        // One holder per state. Link spans capture it and read its listener at tap time, so a
        // listener the fragment sets after this returns still takes effect.
        QuanoVanState.LinkListenerHolder linkListener = new QuanoVanState.LinkListenerHolder();
        Context ctx = GrantsApplication.instance;
        TagFactory factory = (tag, attrs) -> {
            // Locale.US keeps lowercasing independent of the device language, so "EM" and "em"
            // both italicize. Unknown tags and links without an href produce no span.
            switch (tag.toLowerCase(Locale.US)) {
                case "i":
                case "em":
                    return new FontSpan(ResourcesCompat.getFont(ctx, R.font.caslon540bt_italic));
                case "u":
                    return new UnderlineSpan();
                case "b":
                    return new StyleSpan(Typeface.BOLD);
                case "a":
                    final String url = attrs.get("href");
                    if (ViewUtils.isEmpty((CharSequence) url)) {
                        return null;
                    }
                    return new RunnableClickSpan(() -> {
                        final QuanoVanState.LinkClickListener listener = linkListener.listener;
                        if (listener != null) {
                            listener.onLinkClick(url);
                        }});
                default:
                    return null;
            }
        };

        for (QuanoVanIntro intro : introList) {
            SpannedTextBuilder content = new SpannedTextBuilder();
            ViewUtils.parseHtml(intro.intro, content, factory);
            ViewUtils.parseHtml(intro.callToAction, content, factory);
            // Both intro fields feed one builder, so they form a single row. Its id is the negated
            // key (key 1 gives -1), and its summary is the builder's rich text.
            long id = -intro.key;
            items.add(new QuanoVanItem(id, Long.MIN_VALUE, content.plainText.toString(), content.richText));
        }
        for (QuanoVanArticle2 article : articleList) {
            // The title resource combines the article title with its date, formatted as full month
            // name, day and year.
            String date = ViewUtils.formatDate("MMMM d, yyyy", article.date);
            String title = ctx.getString(R.string.highlight_reel_list_item_title, article.title, date);
            long id = article.key;
            long articleId = article.articleId;
            items.add(new QuanoVanItem(id, articleId, title, article.snippet));
        }
        return new QuanoVanState(status, items, linkListener);
    }

    /**
     * Collects parser output: onText blocks are appended to richText with a newline between
     * blocks, and onStyledText text reaches plainText only while richText is still empty. Images
     * are dropped. For the calls styled A, text x, text y, styled B, plainText ends as "A" and
     * richText as x, newline, y.
     */
    public static class SpannedTextBuilder implements HtmlOutput {
        public StringBuilder plainText = new StringBuilder();
        public SpannableStringBuilder richText = new SpannableStringBuilder();

        @Override
        public void onText(SpannableStringBuilder text, boolean fromNestedTag) {
            if (richText.length() != 0) {
                richText.append('\n');
            }
            richText.append(text);
        }

        @Override
        public void onStyledText(int whichTag, SpannableStringBuilder text, boolean fromNestedTag) {
            if (richText.length() == 0) {
                plainText.append(text);
            }
        }

        @Override
        public void onImage(String url, int width, int height, @Nullable String alt) {}
    }
}
