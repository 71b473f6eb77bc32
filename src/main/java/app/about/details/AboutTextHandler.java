/*
 * Receives parsed HTML output and turns each text block into a styled TextItem appended to the
 * list it was given; styled text and images produce nothing. The first block is treated as a
 * heading and left unindented, and blocks marked as links become email or phone click targets.
 */
package app.about.details;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Patterns;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import app.text.spans.FontSpan;
import app.text.spans.RunnableClickSpan;
import app.ui.html.HtmlOutput;

import com.elleto.android.R;

import java.util.ArrayList;

public final class AboutTextHandler implements HtmlOutput {

    public final ArrayList<Object> items;
    public final AboutContent.Listeners listeners;
    public final Context context;

    /**
     * True until the first onText call, after which every block counts as body text.
     */
    public boolean first;

    public AboutTextHandler(AboutContent.Listeners listeners, Context context, ArrayList<Object> items) {
        this.listeners = listeners;
        this.context = context;
        this.items = items;

        this.first = true;
    }

    @Override
    public void onStyledText(int style, SpannableStringBuilder builder, boolean ineligible) {
        // ignore
    }

    @Override
    public void onText(SpannableStringBuilder builder, boolean href) {
        builder.setSpan(listeners.spanFactory, 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        String str = builder.toString();
        // Blocks containing this phrase are also set in the italic font.
        if (str.contains("Example Market Letter")) {
            builder.setSpan(new FontSpan(ResourcesCompat.getFont(context, R.font.caslon540bt_italic)), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // A link block never gets the indent, even after the first block; a first block that is
        // not a link gets neither indent nor click span.
        if (!first && !href) { // not head
            builder.setSpan(listeners.styleFactory, 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (href) {
            RunnableClickSpan span = null;
            AboutContent.Listeners listeners = this.listeners;
            if (Patterns.EMAIL_ADDRESS.matcher(builder).matches()) {
                span = new RunnableClickSpan(() -> AboutContent.notifyEmail(listeners, builder));
            } else if (Patterns.PHONE.matcher(builder).matches()) {
                builder.append("\n");
                span = new RunnableClickSpan(() -> AboutContent.notifyPhone(listeners, builder));
            }
            // A link matching neither the email nor the phone pattern keeps no click span.
            if (span != null) {
                builder.setSpan(span, 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        AboutContent.TextItem item = new AboutContent.TextItem(builder);
        items.add(item);
        first = false;
    }

    @Override
    public void onImage(String url, int width, int height, @Nullable String alt) {
        // ignore
    }
}
