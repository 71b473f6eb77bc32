/*
 * Detects a tap on a RecyclerView that starts where ViewUtils.isPointInView reports false, and
 * runs the callback on release. A gesture counts as a tap only while it stays within the touch
 * slop and uses one pointer. A request to disallow interception also cancels it. Only the release
 * of a tap is intercepted; all other events go on to the children.
 */
package app.article;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils;

/**
 * A RecyclerView.OnItemTouchListener that detects taps and runs the given callback.
 */
public class TapDetector implements RecyclerView.OnItemTouchListener {
    public final Runnable onTap;
    /**
     * Read lazily from ViewConfiguration on the first event, since no context exists at
     * construction; zero means not yet read.
     */
    public float touchSlop;
    public float downX;
    public float downY;
    /**
     * True while the current gesture still qualifies as a tap.
     */
    public boolean intercepting;

    public TapDetector(@NonNull Runnable runnable) {
        this.onTap = runnable;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        if (this.touchSlop == 0.0f) {
            this.touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        }
        switch (motionEvent.getActionMasked()) {
            // On down, the start point is recorded and the tap is armed only when isPointInView is
            // false for that point.
            case 0:
                this.downX = motionEvent.getX();
                this.downY = motionEvent.getY();
                this.intercepting = !ViewUtils.isPointInView(recyclerView, this.downX, this.downY);
                break;
            case 1:
                // Returning true intercepts the up event, so RecyclerView takes the gesture away
                // from the children instead of letting them handle it as well.
                if (this.intercepting) {
                    this.onTap.run();
                    return true;
                }
                break;
            case 2:
                // Movement beyond the slop on either axis cancels the tap; with a slop of 16,
                // moving 20 px to the right is enough.
                if (Math.abs(motionEvent.getX() - this.downX) > this.touchSlop || Math.abs(motionEvent.getY() - this.downY) > this.touchSlop) {
                    this.intercepting = false;
                    break;
                }
                break;
            // A second finger going down cancels the tap.
            case 5:
                this.intercepting = false;
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // When interception is disallowed, the pending tap is dropped.
        if (disallowIntercept) {
            this.intercepting = false;
        }
    }
}
