/*
 * Receives the pieces produced by HTML parsing and appends matching ArticleContent items to the
 * shared list in arrival order. atLineStart starts true, is cleared by onText and set again by
 * onStyledText, and decides whether text also gets the color span.
 */
package app.article;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.annotation.Nullable;

import app.util.ViewUtils;
import app.ui.html.HtmlOutput;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public final class HtmlSpanHandler implements HtmlOutput {

    public final ArticleContent.ArticleSettings group;
    public final ArrayList<Object> items;
    public boolean atLineStart;

    public HtmlSpanHandler(ArticleContent.ArticleSettings group, ArrayList<Object> items) {
        this.group = group;
        this.items = items;
        this.atLineStart = true;
    }

    @Override
    public void onImage(String source, int type, int size, @Nullable String alt) {
        // Adds a labels item, then starts ViewUtils.fetch for the source, observing on the io
        // scheduler and ignoring its value and errors.
        items.add(new ArticleContent.Labels(source, "", alt));
        ViewUtils.fetch(source)
                       .observeOn(Schedulers.io())
                       .ignoreElement()
                       .onErrorComplete()
                       .subscribe();
    }

    @Override
    public void onText(SpannableStringBuilder text, boolean isTitle) {
        text.setSpan(group.textSettings, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The color span is skipped for titles and for the first text after construction or after
        // a styled block.
        if (!atLineStart && !isTitle) {
            text.setSpan(group.colorSettings, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        items.add(new ArticleContent.TitleText(text));
        atLineStart = false;
    }

    @Override
    public void onStyledText(
        int style, SpannableStringBuilder text, boolean isTitle
    ) {
        items.add(new ArticleContent.BodyText(text));
        atLineStart = true;
    }

}
