/*
 * Clickable span that runs the given action on each click.
 */
package app.text.spans;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class RunnableClickSpan extends ClickableSpan {

    public final Runnable action;

    public RunnableClickSpan(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        action.run();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Sets only the link color, so the default ClickableSpan underline is not drawn.
        ds.setColor(ds.linkColor);
    }

}
