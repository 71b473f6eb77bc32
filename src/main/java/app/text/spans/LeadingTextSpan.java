/*
 * Leading margin span that reserves indent pixels on every line of its paragraph and draws a fixed
 * label, such as a bullet, in the first line's margin.
 */
package app.text.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

public class LeadingTextSpan implements LeadingMarginSpan {

    public final int indent;
    public final String text;

    public LeadingTextSpan(int indent, String text) {
        this.indent = indent;
        this.text = text;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return indent;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        if(first) {
            // Draws with the paragraph's paint on its baseline, so the label matches the text.
            c.drawText(this.text, x, baseline, p);
        }
    }

}
