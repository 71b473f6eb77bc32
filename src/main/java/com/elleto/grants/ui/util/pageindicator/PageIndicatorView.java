/*
 * Draws a row of page dots in which the dot at the current position takes the active colour,
 * blending between neighbours when the position is fractional. Taps map back to a page for a
 * listener. When pages fit, all dots are centred. Otherwise a window of 2*maxVisible+2 slots
 * slides with the position, and its end dots fade out. onDraw records the left dot's x and the
 * page that slot 0 stands for, and onTouchEvent reads both, so tap mapping reflects the last draw.
 * The view supplies PageIndicatorBehavior as its coordinator behaviour.
 */
package com.elleto.grants.ui.util.pageindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elleto.android.R;
import com.elleto.grants.ui.util.ArgbEvaluator;

public class PageIndicatorView extends View implements CoordinatorLayout.AttachedBehavior {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int maxVisible;
    public final int radius;
    public final int gap;
    public final int inactiveColor;
    public final int activeColor;
    public final boolean reversed;

    public int pageCount;

    @Override
    @NonNull
    public CoordinatorLayout.Behavior getBehavior() {
        // Created once and then reused, so the coordinator and callers share one behaviour
        // instance and its scrolled state.
        if (behavior == null) {
            behavior = new PageIndicatorBehavior();
        }
        return behavior;
    }

    public PageIndicatorBehavior behavior;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.pageIndicatorStyle);
    }

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PageIndicatorView, defStyleAttr, 0);
        // Style values are read by index; at least 3 dots per side are enforced, with 5 as the
        // default.
        maxVisible = Math.max(3, a.getInteger(5, 5));
        radius = a.getDimensionPixelSize(4, 15);
        gap = a.getDimensionPixelOffset(3, 15);
        final float inactiveAlpha = a.getFloat(0, 0.3f);
        // The inactive colour is the base colour with its alpha scaled by the inactive alpha.
        inactiveColor = withAlpha(a.getColor(1, Color.RED), inactiveAlpha);
        activeColor = a.getColor(2, Color.RED);
        reversed = a.getBoolean(6, false);
        a.recycle();

        paint.setStyle(Paint.Style.FILL);

        if (isInEditMode()) {
            // Sample data so the editor preview shows dots: page 2 of 10.
            position = 2;
            pageCount = 10;
            invalidate();
        }
    }

    public static int withAlpha(int color, float alpha) {
        alpha *= Color.alpha(color);
        // Scales the existing alpha, then replaces the top byte. For example, opaque red with
        // alpha 0.3 gives 255*0.3 = 76.5, which rounds to 77 (0x4D).
        return (color & 0xFFFFFF) | (Math.round(alpha) << 24);
    }

    public float position;
    public int pageOffset;
    public float indicatorX;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) return;

        int radiusWithGap = 2 * (radius + gap);

        // When reversed, positions are mirrored: with 10 pages, position 2 is drawn as 7.
        float drawPosition = reversed ? pageCount - 1 - this.position : this.position;
        int position = (int) drawPosition;
        // Fractional part of the position, taken after mirroring when reversed.
        float positionOffset = drawPosition - position;

        // Up to 2*maxVisible-1 dots fit inside the measured width of 2*maxVisible+1 slots, so all
        // of them are drawn without a window.
        if (pageCount < 2 * maxVisible) {
            final int left = getPaddingLeft();
            final int right = getWidth() - getPaddingRight();

            final int startX = (left + right) / 2 - pageCount * (gap + radius);
            final int y = getPaddingTop() + gap + radius;

            indicatorX = startX;
            // No window here, so slot i is page i when taps are mapped.
            pageOffset = 0;

            for (int i = 0; i < pageCount; i++) {
                float colorOffset = Math.abs(i - position - positionOffset);
                // Only the two dots next to a fractional position get any active colour. At
                // position 2.25, dot 2 gets 0.75 and dot 3 gets 0.25.
                colorOffset = Math.max(0, 1 - colorOffset);
                int color = ArgbEvaluator.evaluate(colorOffset, inactiveColor, activeColor);

                float cx = startX + i * radiusWithGap;
                paint.setColor(color);
                canvas.drawCircle(cx, y, radius, paint);
            }

        } else {
            // Too many pages: draw a sliding window whose edge dots fade out.
            final int visibleCount = 2 * maxVisible + 2;

            final float firstOffset = Math.max(0f, Math.min(1f, maxVisible - (position + positionOffset)));
            // Edge fade strength grows from 1/3 to 1 as the position comes within maxVisible pages
            // of that end.
            final float firstAlpha = firstOffset * 0.6666666f + 0.33333334f;
            final float lastOffset = Math.max(0f, Math.min(1f, maxVisible - (pageCount - 1 - (position + positionOffset))));
            final float lastAlpha = lastOffset * 0.6666666f + 0.33333334f;

            // The window scrolls by the fraction only between the ends; near either end the dots
            // stay still and only the highlight moves.
            boolean smooth = maxVisible - 1 < position + positionOffset && position + positionOffset < pageCount - maxVisible;
            final float scrollOffset = smooth ? positionOffset : 0f;

            final int left = getPaddingLeft();

            final int startX = left + gap + radius - (int) (radiusWithGap * scrollOffset);
            final int y = getPaddingTop() + gap + radius;

            final int firstPosition = Math.min(maxVisible, position + 1);
            // Slot of the current page inside the window. With maxVisible 5 and 20 pages: position
            // 8 gives slot 5 (pageOffset 3), position 18 gives slot 8 (pageOffset 10), and
            // position 1 gives slot 1 (pageOffset -1).
            final int lastPosition = Math.max(0, firstPosition - (pageCount - position)) + firstPosition;

            indicatorX = startX;
            pageOffset = position - lastPosition;

            for (int i = 0; i < visibleCount; i++) {
                float colorOffset = Math.abs(i - lastPosition - positionOffset);
                colorOffset = Math.max(0, 1 - colorOffset);
                int color = ArgbEvaluator.evaluate(colorOffset, inactiveColor, activeColor);

                // Each dot takes the smaller of the ramps from the two ends, so slots fade in from
                // the left and out on the right. Slot 0 is transparent when the window is not
                // scrolling.
                float alpha = Math.min(
                        Math.max(0f, Math.min(1f, (i - scrollOffset) * firstAlpha)),
                        Math.max(0f, Math.min(1f, (2 * maxVisible - i + scrollOffset) * lastAlpha))
                );

                float cx = startX + i * radiusWithGap;
                paint.setColor(withAlpha(color, alpha));
                canvas.drawCircle(cx, y, radius, paint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int radiusWithGap = 2 * (radius + gap);
        // The size ignores the measure specs. With maxVisible 5, radius 15 and gap 15 each slot is
        // 60px, giving a width of 660px plus padding and a height of 60px plus padding.
        final int totalWidth = (2 * maxVisible + 1) * radiusWithGap;
        final int finalWidth = totalWidth + getPaddingLeft() + getPaddingRight();
        final int finalHeight = 2 * (radius + gap) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(finalWidth, finalHeight);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener pageSelectedListener) {
        this.pageSelectedListener = pageSelectedListener;
    }

    public OnPageSelectedListener pageSelectedListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && 0 <= event.getY() && event.getY() < getHeight()) {
            final int diameter = 2 * (radius + gap);
            // Converts x into a slot index using the left x and slot width from the last draw.
            // Each slot starts gap pixels left of its dot's centre, so with 60px slots a tap 50px
            // right of the first dot lands in slot 1.
            float relative = (event.getX() - indicatorX + gap) / diameter;
            int position = pageOffset + (int) relative;

            if (pageSelectedListener != null && position >= 0 && position < pageCount) {
                // The slot is turned back into a page number, undoing the mirroring when reversed.
                pageSelectedListener.onPageSelected(reversed ? pageCount - 1 - position : position);
            }
        }
        // Every event is consumed, so the view keeps receiving the gesture up to ACTION_UP.
        return true;
    }
}
