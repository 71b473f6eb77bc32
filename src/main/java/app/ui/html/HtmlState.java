/*
 * Per-parse scratch data shared by the handler's methods: the span-carrying text buffer, one stack
 * slot per open element, and a deferred collapsed space.
 */
package app.ui.html;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;

/** Holds mutable parsing state. */
public class HtmlState {
    public SpannableStringBuilder text = new SpannableStringBuilder();
    public ArrayList<SpanEntry> spanStack = new ArrayList<>();
    public boolean pendingSpace = false;

    public HtmlState() {}

    /**
     * Pairs a span object with the buffer offset where its element opened; the end tag spans from
     * there to the buffer end.
     */
    public static class SpanEntry {
        public final int start;
        public final Object span;
        public SpanEntry(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }
}
