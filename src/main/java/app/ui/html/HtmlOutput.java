/*
 * Receives the handler's output in document order: plain chunks, block-styled chunks, and images
 * with their enclosing link.
 */
package app.ui.html;

import android.text.SpannableStringBuilder;

import androidx.annotation.Nullable;

public interface HtmlOutput {
    void onText(SpannableStringBuilder text, boolean newLine);
    void onStyledText(int style, SpannableStringBuilder text, boolean newLine);
    void onImage(String uri, int width, int height, @Nullable String href);
}
