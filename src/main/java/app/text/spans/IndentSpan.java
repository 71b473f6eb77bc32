/*
 * Leading margin span that indents only the first line of its paragraph by indent pixels and draws
 * nothing in the margin.
 */
package app.text.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

public class IndentSpan implements LeadingMarginSpan {

    public int indent;

    @Override
    public int getLeadingMargin(boolean first) {
        return first ? indent : 0;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {

    }

}
