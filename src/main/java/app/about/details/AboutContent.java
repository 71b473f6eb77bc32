/*
 * Turns one AboutInfo into the ordered list of items a contacts list displays: a picture if its id
 * is set, a title if its id is set, then one text item per text block the HTML parser reports.
 * AboutTextHandler collects the blocks, while a tag callback maps inline tags to spans. Click
 * handling goes through a Listeners object whose handlers are read only when a span is clicked, so
 * they can be filled in after the content is built.
 */
package app.about.details;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import app.text.spans.FontSpan;
import app.text.spans.IndentSpan;
import app.text.spans.LineHeightFixSpan;
import app.text.spans.RunnableClickSpan;
import app.ui.html.HtmlOutput;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.services.models.about_grants.AboutInfo;
import com.elleto.grants.utils.GrantsApplication;

import java.util.ArrayList;
import java.util.Locale;

public final class AboutContent {

    @NonNull
    public final ArrayList<Object> items = new ArrayList<>();

    @NonNull
    public final Listeners listeners;

    public AboutContent(@NonNull AboutInfo aboutInfo, @NonNull Listeners handlers) {
        this.listeners = handlers;

        // Text is collected into its own list first and appended at the end, so the picture and
        // title always precede it.
        ArrayList<Object> text = new ArrayList<>();
        if (!ViewUtils.isBlank(aboutInfo.getHtml())) {
            Context context = GrantsApplication.instance;
            HtmlOutput output = new AboutTextHandler(handlers, context, text);
            ViewUtils.parseHtml(
                    aboutInfo.getHtml(),
                    output,
                    (tag, attrs) -> {
                        switch (tag.toLowerCase(Locale.US)) {
                            case "b": return new StyleSpan(Typeface.BOLD);
                            case "i": case "em": return new FontSpan(ResourcesCompat.getFont(context, R.font.caslon540bt_italic));
                            case "u": return new UnderlineSpan();
                            // An anchor with an empty href gets no span; otherwise the link
                            // handler is looked up at click time, so a handler set after parsing
                            // is still used.
                            case "a":
                                String href = attrs.get("href");
                                if (ViewUtils.isEmpty(href)) {
                                    return null;
                                }
                                return new RunnableClickSpan(() -> {
                                    LinkHandler handler = handlers.linkHandler;
                                    if (handler != null) {
                                        handler.handle(href);
                                    }
                                });
                        }
                        return null;
                    });
        }
        if(aboutInfo.getPictureId() != null) {
            this.items.add(new PictureItem(aboutInfo.getPictureId()));
        }
        if(aboutInfo.getTitleId() != null) {
            this.items.add(new TitleItem(aboutInfo.getTitleId()));
        }
        this.items.addAll(text);
    }

    public static class PictureItem {
        @DrawableRes public final int pictureRes;

        public PictureItem(@DrawableRes int pictureRes) {
            this.pictureRes = pictureRes;
        }
    }

    public static class TitleItem {
        @StringRes public final int titleRes;

        public TitleItem(@StringRes  int titleRes) {
            this.titleRes = titleRes;
        }
    }

    public static class TextItem {
        public final CharSequence text;

        public TextItem(CharSequence text) {
            this.text = text;
        }
    }

    /**
     * Handlers are mutable and start null; the two span objects are created once per Listeners and
     * shared by every text block of one content.
     */
    public static class Listeners {
        public LinkHandler linkHandler;
        public PhoneHandler phoneHandler;
        public EmailHandler emailHandler;

        public final LineHeightFixSpan spanFactory = new LineHeightFixSpan();
        public final IndentSpan styleFactory = new IndentSpan();
    }

    /**
     * emailHandler must be non-null when this runs; the builder's text is read at click time.
     */
    public static void notifyEmail(Listeners listeners, SpannableStringBuilder builder) {
        listeners.emailHandler.handle(builder.toString());
    }

    /**
     * Phone blocks get a newline appended before their span is made, so the string passed here
     * ends with that newline.
     */
    public static void notifyPhone(Listeners listeners, SpannableStringBuilder builder) {
        listeners.phoneHandler.handle(builder.toString());
    }

    public interface LinkHandler {
        void handle(String url);
    }

    public interface EmailHandler {
        void handle(@NonNull String email);
    }

    public interface PhoneHandler {
        void handle(@NonNull String phone);
    }

}
