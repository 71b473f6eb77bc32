/*
 * Detaches a bitmap drawable from a view's overlay when the animation ends, so the drawable is no
 * longer drawn over the view afterwards.
 */
package app.article;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Removes the drawable from the view's overlay once the animation ends.
 */
public class OverlayRemoveListener extends AnimatorListenerAdapter {
    public final View overlayView;
    public final BitmapDrawable overlayDrawable;

    /**
     * Only the view and the drawable are kept.
     */
    public OverlayRemoveListener(FullscreenController fullscreenController, View view, BitmapDrawable bitmapDrawable) {
        this.overlayView = view;
        this.overlayDrawable = bitmapDrawable;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.overlayView.getOverlay().remove(this.overlayDrawable);
    }
}
