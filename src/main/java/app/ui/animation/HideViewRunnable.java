/*
 * Runnable that sets its view to visibility 4, View.INVISIBLE, so the view is hidden but still
 * takes up layout space.
 */
package app.ui.animation;

import android.view.View;

public final class HideViewRunnable implements Runnable {
    private final View view;

    public HideViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setVisibility(4);
    }
}
