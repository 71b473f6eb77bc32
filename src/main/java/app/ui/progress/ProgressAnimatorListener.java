/*
 * Restarts an animator one frame after it ends, only while the drawable's running flag is set,
 * which loops the animation in step with frames.
 */
package app.ui.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Choreographer;

import com.elleto.grants.ui.widget.ProgressIndicatorDrawable;

/**
 * Restarts an ended animation while the drawable is still running.
 */
public class ProgressAnimatorListener extends AnimatorListenerAdapter {

    public final ProgressIndicatorDrawable drawable;

    public ProgressAnimatorListener(ProgressIndicatorDrawable drawable) {
        super();
        this.drawable = drawable;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);

        // Restart on the next frame.
        Choreographer.getInstance().postFrameCallback(frameTimeNanos -> {
            // The flag is read when the frame arrives, so clearing it between the end and the next
            // frame stops the loop.
            if (drawable.running) {
                animator.start();
            }
        });
    }

}
