/*
 * RecyclerView that, once given a scroll orientation, decides for itself when to take over a touch
 * gesture. On ACTION_DOWN it first asks each registered TouchInterceptor; if one claims the
 * gesture, every event goes to the default interception. Otherwise it sums single-pointer moves.
 * Past the touch slop, it takes the gesture only if the gesture runs mostly along the orientation
 * and no child under the finger can scroll that way; if not, it ignores the rest. The fields hold
 * this per-gesture state, reset on each ACTION_DOWN.
 */
package com.elleto.grants.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elleto.android.R;

import java.util.ArrayList;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    /**
     * Kept in step with the listeners passed to add/removeOnItemTouchListener; created on first
     * use, so it may be null.
     */
    public ArrayList<TouchInterceptor> touchInterceptors;

    /**
     * Set when an interceptor or the gesture check has handed the current gesture to the
     * superclass.
     */
    public boolean interceptedByListener;

    public float downX;

    public float downY;

    public float deltaX;

    public float deltaY;

    /**
     * Set once the gesture is judged not to be this view's; from then on the view returns false
     * until the next ACTION_DOWN.
     */
    public boolean gestureRejected;

    /**
     * -1 leaves all interception to the superclass; any other value is compared with HORIZONTAL,
     * and anything else counts as vertical.
     */
    public int scrollOrientation = -1;

    public boolean stopScrollOnTouch = true;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.RecyclerView, defStyle, 0);

        // The styleable is merged with androidx's RecyclerView attributes, so the scroll
        // orientation is read by name rather than by index
        setScrollOrientation(
                a.getInt(R.styleable.RecyclerView_layoutScrollOrientation, -1));

        a.recycle();
    }

    @Override
    public void addOnItemTouchListener(OnItemTouchListener listener) {
        super.addOnItemTouchListener(listener);

        if (listener instanceof TouchInterceptor) {
            if (touchInterceptors == null) {
                touchInterceptors = new ArrayList<>();
            }
            touchInterceptors.add((TouchInterceptor) listener);
        }
    }

    @Override
    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        super.removeOnItemTouchListener(listener);

        if (listener instanceof TouchInterceptor) {
            if (touchInterceptors != null) {
                touchInterceptors.remove(listener);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (scrollOrientation < 0) {
            return super.onInterceptTouchEvent(e);
        }

        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (stopScrollOnTouch) {
                // Stops a scroll in progress, so a touch halts the list where it is.
                stopScroll();
            }

            int size = touchInterceptors != null ? touchInterceptors.size() : 0;
            for (int i = 0; i < size; i++) {
                // The first interceptor that returns true wins; the rest are not asked.
                if (touchInterceptors.get(i).intercepts(this, e)) {
                    interceptedByListener = true;
                    return super.onInterceptTouchEvent(e);
                }
            }
            interceptedByListener = false;

            gestureRejected = false;

            downX = e.getX();
            downY = e.getY();
            deltaX = 0;
            deltaY = 0;
        }

        if (interceptedByListener) {
            return super.onInterceptTouchEvent(e);
        }

        if (gestureRejected) {
            return false;
        }

        // Re-bases the reference point when a pointer goes down or up, so the change in e.getX()
        // at that moment is not counted as movement.
        if (e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
                || e.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            downX = e.getX();
            downY = e.getY();
        }

        if (e.getActionMasked() == MotionEvent.ACTION_MOVE
                && e.getPointerCount() == 1) {
            final float x = e.getX();
            final float y = e.getY();

            // Deltas accumulate from the gesture start, e.g. horizontal moves of +5 and then +6 px
            // give deltaX 11, which passes a touch slop of 8.
            deltaX += x - downX;
            deltaY += y - downY;
            downX = x;
            downY = y;
            float targetDelta = scrollOrientation == HORIZONTAL ? deltaX : deltaY;
            float perpendicularDelta = scrollOrientation == HORIZONTAL ? deltaY : deltaX;

            final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(targetDelta) > touchSlop) {
                // Take the gesture only when it runs along the orientation and no child
                // under the touch can scroll that way itself
                if (Math.abs(targetDelta) > Math.abs(perpendicularDelta)
                        && !canScrollChild(
                                /* view= */ this,
                                /* checkV= */ false,
                                /* orientation= */ scrollOrientation,
                                /* dx= */ targetDelta,
                                /* x= */ x,
                                /* y= */ y)) {
                    interceptedByListener = true;

                    // The synthetic ACTION_DOWN sits where the gesture began (x - deltaX, y -
                    // deltaY), so the superclass starts its drag from there before the real move
                    // is passed on.
                    MotionEvent event = MotionEvent.obtain(
                            /* downTime= */ e.getDownTime(),
                            /* eventTime= */ e.getDownTime(),
                            /* action= */ MotionEvent.ACTION_DOWN,
                            /* x= */ x - deltaX, /* y= */ y - deltaY,
                            /* metaState= */ 0);
                    super.onInterceptTouchEvent(event);
                    // Obtained events are returned to the MotionEvent pool.
                    event.recycle();

                    return super.onInterceptTouchEvent(e);
                } else {
                    gestureRejected = true;
                }
            }
        }

        return false;
    }

    public void setScrollOrientation(int scrollOrientation) {
        this.scrollOrientation = scrollOrientation;
    }

    public void setStopScrollOnTouch(boolean stopScrollOnTouch) {
        this.stopScrollOnTouch = stopScrollOnTouch;
    }

    /**
     * Hit-tests the point down the view tree, topmost child first. It reports whether any child
     * under the point can scroll along the orientation in the direction opposite to dx.
     */
    public final boolean canScrollChild(
            View child,
            boolean checkV,
            int orientation,
            float dx,
            float x,
            float y) {
        if (child instanceof ViewGroup) {
            ViewGroup view = (ViewGroup) child;
            int scrollX = child.getScrollX();
            int scrollY = child.getScrollY();
            for (int i = view.getChildCount() - 1; i >= 0; i--) {
                final View innerChild = view.getChildAt(i);
                // Converts the point into the child's coordinates by adding the parent's scroll
                // offset and subtracting the child's position, which includes any translation.
                final float childX = x + scrollX - innerChild.getX();
                final float childY = y + scrollY - innerChild.getY();
                if (0.0f <= childX
                        && childX < innerChild.getWidth()
                        && 0.0f <= childY
                        && childY < innerChild.getHeight()
                        && canScrollChild(
                                /* view= */ innerChild,
                                /* checkV= */ true,
                                /* orientation= */ orientation,
                                /* dx= */ dx,
                                /* x= */ childX,
                                /* y= */ childY)) {
                    return true;
                }
            }
        }

        if (orientation == LinearLayout.HORIZONTAL) {
            // checkV is false only for the first call on this view itself, so its own
            // scrollability never counts; e.g. dx +12 asks whether a child can scroll toward -1.
            return checkV && child.canScrollHorizontally((int) Math.signum(-dx));

        } else {
            return checkV && child.canScrollVertically((int) Math.signum(-dx));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Touch Interceptor
    ///////////////////////////////////////////////////////////////////////////

    public interface TouchInterceptor extends OnItemTouchListener {
        /**
         * Called on each ACTION_DOWN; returning true passes that whole gesture to the superclass's
         * normal interception.
         */
        boolean intercepts(androidx.recyclerview.widget.RecyclerView recyclerView, MotionEvent event);
    }
}
