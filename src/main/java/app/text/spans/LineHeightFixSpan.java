/*
 * Forces each line it covers to exactly lineHeight pixels by rewriting the font metrics; a
 * lineHeight of 0 leaves them alone.
 */
package app.text.spans;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class LineHeightFixSpan implements LineHeightSpan {

    public int lineHeight;

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        if(lineHeight == 0) {
            return;
        }

        int height;

        // Example: top -30, ascent -25, descent 8, bottom 10. With 50, the first branch gives
        // ascent -40 and descent 10; with 20, the fourth branch gives ascent -20 and descent 0.
        if (fm.bottom - fm.top < lineHeight) {
            height = fm.bottom;
        } else if (fm.descent - fm.top < lineHeight) {
            height = fm.top + lineHeight;
        } else if (fm.descent - fm.ascent < lineHeight) {
            height = fm.descent;
        } else if (-fm.ascent >= lineHeight) {
            height = 0;
        } else {
            height = fm.ascent + lineHeight;
        }

        fm.ascent = fm.top = height - lineHeight;
        fm.descent = fm.bottom = height;
    }

}
