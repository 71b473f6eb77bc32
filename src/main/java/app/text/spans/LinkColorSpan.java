/*
 * Paints its text in the paint's link color without underline or click handling.
 */
package app.text.spans;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class LinkColorSpan extends CharacterStyle {

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(tp.linkColor);
    }

}
