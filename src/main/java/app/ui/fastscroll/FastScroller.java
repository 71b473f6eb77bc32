/*
 * Draws a fast-scroll thumb and a column of section labels over a RecyclerView as an item
 * decoration, and turns drags on the thumb into list scrolls. The thumb and the labels fade
 * separately: showAnimator drives thumbAlpha, and fadeAnimator drives the label, active-label and
 * background paints. ScrollListener reports list drags, and TouchHandler sets visible from a down
 * on the thumb until up or cancel. Both end in setShown(scrolling || visible), which shows the
 * thumb at once and hides it 2 seconds later. Labels fade only with visible, through setVisible,
 * and drawing and hit testing both read the shared thumbAlpha and thumb bounds.
 */
package app.ui.fastscroll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.StyleRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elleto.android.R;

import widget.shadow.NinePatchShadow;

import java.util.Collections;
import java.util.List;

public class FastScroller {
    /**
     * Used only to request redraws while animations run, and may be null.
     */
    public RecyclerView recyclerView;
    public Drawable thumb;
    public final ScrollListener scrollListener = new ScrollListener();
    /**
     * Optional shadows drawn behind the thumb with the thumb's alpha.
     */
    public NinePatchShadow[] sections;
    /**
     * True only while the list is in SCROLL_STATE_DRAGGING.
     */
    public boolean scrolling;
    /**
     * True from a down on the thumb until up or cancel, and returned from onInterceptTouchEvent to
     * claim the gesture.
     */
    public boolean visible;
    public final SectionIndicator sectionIndicator = new SectionIndicator();
    public final TouchHandler touchHandler = new TouchHandler();
    /**
     * Top and bottom limit the thumb's travel, and right sets its inset from the right edge.
     */
    public Rect thumbMargins = new Rect();
    public List<String> sectionLabels = Collections.emptyList();
    /**
     * Runs from 0 to 255 under showAnimator, and at 0 the thumb is neither drawn nor hit-testable.
     */
    public int thumbAlpha;

    /**
     * Copies each text appearance attribute into textPaint only when it is present (nonzero),
     * keeping the paint's existing value otherwise, then refreshes fontMetrics so they match the
     * new typeface and size.
     */
    public final void applyTextAppearance(Context context, @StyleRes int textAppearance,
                                     TextPaint textPaint, Paint.FontMetricsInt fontMetrics) {
        final TypedArray ta = context.obtainStyledAttributes(textAppearance,
                R.styleable.AppTextAppearance);
        // These are indices into R.styleable.AppTextAppearance and must match that array's attribute
        // order.
        final int typefaceIndex = 2;
        final int colorIndex = 1;
        final int sizeIndex = 0;

        // A zero resource id means the attribute is absent, so the current typeface is kept.
        int typefaceId = ta.getResourceId(typefaceIndex, 0);
        if (typefaceId != 0) {
            Typeface typeface = ResourcesCompat.getFont(context, typefaceId);
            textPaint.setTypeface(typeface);
        }

        // setLetterSpacing needs API 21, and using the current spacing as the default keeps it
        // when the attribute is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int letterSpacingIndex = 3;
            textPaint.setLetterSpacing(ta.getFloat(letterSpacingIndex,
                    textPaint.getLetterSpacing()));
        }

        int color = ta.getColor(colorIndex, 0);
        if (color != 0) {
            // setColor also replaces alpha, so the saved alpha is restored to keep the fade state,
            // e.g. a paint faded to 0 stays invisible after a color change.
            final int alpha = textPaint.getAlpha();
            textPaint.setColor(color);
            textPaint.setAlpha(alpha);
        }

        // A size of 0 is treated as unset.
        float textSize = ta.getDimension(sizeIndex, 0);
        if (textSize != 0) {
            textPaint.setTextSize(textSize);
        }

        ta.recycle();

        // Metrics are read from the paint after all changes, and a null holder skips this step.
        if (fontMetrics != null) {
            textPaint.getFontMetricsInt(fontMetrics);
        }
    }

    /**
     * Draws, in order, a full-view background, the thumb with its shadows, then the labels
     * centered on the thumb, with the label at the current scroll position in activePaint and its
     * background drawable.
     */
    public class SectionIndicator extends RecyclerView.ItemDecoration {
        public TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        /**
         * Used to center labels vertically, and stays zero unless filled, for example by
         * applyTextAppearance.
         */
        public Paint.FontMetricsInt textMetrics = new Paint.FontMetricsInt();
        public TextPaint activePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        public Paint.FontMetricsInt activeMetrics = new Paint.FontMetricsInt();
        /**
         * sectionPadding is the gap from the right edge to the labels' right-aligned anchor, and
         * sectionSpacing is the vertical step between label centers.
         */
        public int sectionPadding;
        public int sectionSpacing;
        /**
         * Background drawn behind the active label only.
         */
        public Drawable drawable;
        /**
         * Covers the whole list, and its alpha follows the label fade.
         */
        public Paint backgroundPaint = new Paint();
        /**
         * Last requested thumb state, so repeated requests don't restart animations or timers.
         */
        public boolean shown;
        public Rect paddingRect = new Rect();
        public Handler handler;
        public Runnable hideRunnable;
        /**
         * Both start values are replaced before each start, so only the listeners set up here
         * matter.
         */
        public ValueAnimator showAnimator = ValueAnimator.ofInt(0, 255);
        public ValueAnimator fadeAnimator = ValueAnimator.ofInt(0, 255);

        public SectionIndicator() {
            super();

            // Right alignment makes drawText's x the labels' right edge, so labels of any width
            // line up at one column.
            textPaint.setTextAlign(Paint.Align.RIGHT);
            activePaint.setTextAlign(Paint.Align.RIGHT);

            showAnimator.addUpdateListener(valueAnimator -> {
                int value = (Integer) valueAnimator.getAnimatedValue();
                thumbAlpha = value;
                if (recyclerView != null) {
                    recyclerView.invalidate();
                }
            });

            fadeAnimator.addUpdateListener(valueAnimator -> {
                setTextAlpha((Integer) valueAnimator.getAnimatedValue());
            });

            // Labels start fully faded, and recyclerView is still null here, so nothing is
            // invalidated.
            setTextAlpha(0);
        }

        /**
         * Showing cancels any pending hide and fades in at once, while hiding waits 2000 ms, so a
         * show inside that window keeps the thumb up without a flicker.
         */
        public void setShown(boolean shown) {
            if (shown == this.shown) {
                return;
            }

            this.shown = shown;

            if (shown) {
                if (handler != null && hideRunnable != null) {
                    handler.removeCallbacks(hideRunnable);
                }

                animateVisibility(true);
            } else {
                if (handler == null) {
                    // Created lazily on the main looper, and reusing one runnable lets
                    // removeCallbacks find the pending hide.
                    handler = new Handler(Looper.getMainLooper());
                }

                if (hideRunnable == null) {
                    hideRunnable = () -> animateVisibility(false);
                }

                handler.postDelayed(hideRunnable, 2000);
            }
        }

        /**
         * Animates from the current thumbAlpha so a reversal mid-fade continues smoothly, e.g. a
         * hide at alpha 180 runs 180 to 0 over 350 ms.
         */
        public void animateVisibility(boolean visible) {
            showAnimator.cancel();
            showAnimator.setDuration(350);
            showAnimator.setInterpolator(visible ? new DecelerateInterpolator() :
                    new AccelerateInterpolator());
            showAnimator.setIntValues(thumbAlpha, visible ? 255 : 0);
            showAnimator.start();
        }

        /**
         * All three paints share one alpha so labels and background fade together, and textPaint's
         * alpha is what setVisible reads as the current fade level.
         */
        public void setTextAlpha(int value) {
            textPaint.setAlpha(value);
            activePaint.setAlpha(value);
            backgroundPaint.setAlpha(value);

            if (recyclerView != null) {
                recyclerView.invalidate();
            }
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // Scroll fraction from 0 to 1, e.g. range 5000, extent 1000 and offset 2000 give 2000
            // / 4000 = 0.5, and content that fits (maxOffset of 0 or less) gives 0 instead of
            // dividing by zero.
            int maxOffset = parent.computeVerticalScrollRange() -
                    parent.computeVerticalScrollExtent();
            float offsetRatio = maxOffset <= 0 ? 0 : parent.computeVerticalScrollOffset() /
                    ((float) maxOffset);

            if (backgroundPaint.getAlpha() != 0) {
                int saveCount = canvas.save();
                // Scaling to the parent's size lets a unit rectangle cover the whole view.
                canvas.scale(parent.getWidth(), parent.getHeight(), 0, 0);
                canvas.drawRect(0, 0, 1, 1, backgroundPaint);
                canvas.restoreToCount(saveCount);
            }

            if (thumb != null && thumbAlpha != 0) {
                int width = thumb.getIntrinsicWidth();
                int height = thumb.getIntrinsicHeight();

                // The thumb travels over the height less its own height and both margins, e.g.
                // height 1000, thumb 100, margins 20 and 20 give 860, so ratio 0.5 puts the top at
                // 430 + 20 = 450.
                int top = (int) ((parent.getHeight() - height - thumbMargins.top -
                        thumbMargins.bottom) * offsetRatio) + thumbMargins.top;
                int left = parent.getWidth() - width - thumbMargins.right;
                thumb.setBounds(left, top, left + width, top + height);

                thumb.setAlpha(thumbAlpha);

                // Shadows are drawn before the thumb so they sit behind it.
                if (sections != null) {
                    float density = parent.getResources().getDisplayMetrics().density;
                    for (NinePatchShadow section : sections) {
                        section.paint.setAlpha(thumbAlpha);
                        section.drawShadow(canvas, thumb.getBounds(), density, section.insetEnd);
                    }
                }

                thumb.draw(canvas);
            }

            // Labels are anchored to the thumb's center, and a textPaint alpha of 0 means they are
            // fully faded.
            if (sectionLabels.size() == 0 || thumb == null || textPaint.getAlpha() == 0) {
                return;
            }

            int sectionCenterX = parent.getWidth() - sectionPadding;
            int sectionCenterY = thumb.getBounds().centerY();
            // Maps the scroll fraction onto label indices and rounds, e.g. 5 labels at ratio 0.6
            // give round(2.4) = 2, and the clamp keeps the index in range.
            int activeSectionIndex = Math.max(0, Math.min(sectionLabels.size() - 1,
                    Math.round((sectionLabels.size() - 1) * offsetRatio)));

            drawSectionLabel(canvas, sectionLabels.get(activeSectionIndex), sectionCenterX,
                    sectionCenterY, activePaint, activeMetrics, drawable);

            // Draws labels below the active one, one spacing apart, until one spacing past the
            // bottom or the last label, so a label cut off at the edge is still drawn.
            int drawY = sectionCenterY + sectionSpacing;
            int sectionIndex = activeSectionIndex + 1;
            int maxY = parent.getHeight() + sectionSpacing;
            while (drawY < maxY && sectionIndex < sectionLabels.size()) {
                drawSectionLabel(canvas, sectionLabels.get(sectionIndex), sectionCenterX, drawY,
                        textPaint, textMetrics, null);
                sectionIndex++;
                drawY += sectionSpacing;
            }

            // Draws the same way upward, stopping more than one spacing above the top or at the
            // first label.
            drawY = sectionCenterY - sectionSpacing;
            sectionIndex = activeSectionIndex - 1;
            while (drawY >= -sectionSpacing && sectionIndex >= 0) {
                drawSectionLabel(canvas, sectionLabels.get(sectionIndex), sectionCenterX, drawY,
                        textPaint, textMetrics, null);

                sectionIndex--;
                drawY -= sectionSpacing;
            }
        }

        public final void drawSectionLabel(Canvas canvas, String text, int centerX, int centerY,
                                      TextPaint paint, Paint.FontMetricsInt metrics, Drawable
                                              drawable) {
            // Puts the baseline half the ascent below centerY (ascent is negative) to center the
            // text, e.g. ascent -20 at centerY 300 gives baseline 310.
            int ascent = centerY - metrics.ascent / 2;

            if (drawable != null) {
                int width = (int) Math.ceil(paint.measureText(text));
                drawable.getPadding(paddingRect);
                // The background wraps the text from ascent to descent, grown by the drawable's
                // own padding, with its right edge at centerX plus the right padding.
                drawable.setBounds(centerX - width - paddingRect.left,
                        ascent + metrics.ascent - paddingRect.top,
                        centerX + paddingRect.right,
                        ascent + metrics.descent + paddingRect.bottom);
                drawable.setAlpha(paint.getAlpha());
                drawable.draw(canvas);
            }

            canvas.drawText(text, centerX, ascent, paint);
        }
    }

    /**
     * A down on the thumb starts the gesture and fades labels in, and after the touch slop
     * vertical finger moves become scroll positions, until up or cancel fades them out.
     */
    public class TouchHandler extends RecyclerView.SimpleOnItemTouchListener
            implements com.elleto.grants.ui.widget.RecyclerView.TouchInterceptor {
        public float downX;
        public float downY;
        public boolean dragging;
        /**
         * Distance from the finger to the thumb's top when dragging starts, so the thumb doesn't
         * jump under the finger.
         */
        public float grabOffset;

        // Whether the event lies on the visible thumb.
        @Override
        public boolean intercepts(RecyclerView parent, MotionEvent event) {
            if (thumbAlpha == 0 || thumb == null) {
                return false;
            }

            // These bounds are the ones set by the last onDrawOver, so the hit test matches what
            // was drawn, and right and bottom are exclusive.
            Rect bounds = thumb.getBounds();
            float x = event.getX();
            float y = event.getY();
            return bounds.left <= x && x < bounds.right && bounds.top <= y && y < bounds.bottom;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Runs the same handling so the down is seen here, and returning visible makes
            // RecyclerView send the rest of the gesture to onTouchEvent instead of scrolling
            // itself.
            onTouchEvent(rv, e);
            return visible;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // A down outside the thumb leaves visible unchanged, so later moves do nothing.
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN && intercepts(rv, e)) {
                dragging = false;
                downX = e.getX();
                downY = e.getY();
                setVisible(FastScroller.this, true);
            }

            if (visible && e.getActionMasked() == MotionEvent.ACTION_MOVE && thumb != null) {
                // Moves within the slop are ignored, so a tap shows the labels without scrolling.
                if (!dragging) {
                    float x = e.getX();
                    float y = e.getY();
                    int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                    if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
                        // Start dragging once the pointer has moved past the touch slop
                        dragging = true;
                        grabOffset = y - thumb.getBounds().top;
                    }
                } else {
                    // Maps the thumb's top within [minTop, maxBottom] to a scroll fraction, e.g.
                    // height 1000, margins 20, thumb 100 give maxBottom 880, and finger 470 with
                    // grabOffset 20 gives (450 - 20) / 860 = 0.5.
                    int minTop = thumbMargins.top;
                    int maxBottom = rv.getHeight() - thumbMargins.bottom - thumb.getBounds()
                            .height();
                    int thumbCenter = (int) (e.getY() - grabOffset);
                    thumbCenter = Math.min(maxBottom, thumbCenter);
                    thumbCenter = Math.max(minTop, thumbCenter);
                    float amount = (thumbCenter - minTop) / ((float) maxBottom - minTop);
                    int scrollMax = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                    int scrollDest = (int) (scrollMax * amount);

                    // scrollBy takes a relative distance, so the current offset is subtracted from
                    // the target, e.g. target 2000 at offset 1500 scrolls by 500.
                    rv.scrollBy(0, scrollDest - rv.computeVerticalScrollOffset());
                }
            }

            // The gesture ends on any up or cancel, and dragging is reset at the next down on the
            // thumb.
            if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() ==
                    MotionEvent.ACTION_CANCEL) {
                setVisible(FastScroller.this, false);
            }
        }
    }

    /**
     * Does nothing when the value is unchanged, and otherwise recomputes the thumb state and fades
     * labels in over 350 ms decelerating or out over 100 ms accelerating, starting from their
     * current alpha.
     */
    public static void setVisible(FastScroller scroller, boolean visible) {
        if (scroller.visible != visible) {
            scroller.visible = visible;
            scroller.sectionIndicator.setShown(scroller.scrolling || visible);

            SectionIndicator indicator = scroller.sectionIndicator;
            indicator.fadeAnimator.cancel();

            int currentAlpha = indicator.textPaint.getAlpha();
            int newAlpha = visible ? 255 : 0;
            // Nothing is animated when the labels are already at the target alpha.
            if (currentAlpha != newAlpha) {
                indicator.fadeAnimator.setDuration(visible ? 350 : 100);
                indicator.fadeAnimator.setInterpolator(visible ? new DecelerateInterpolator() :
                        new AccelerateInterpolator());
                indicator.fadeAnimator.setIntValues(currentAlpha, newAlpha);
                indicator.fadeAnimator.start();
            }
        }
    }

    public class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Settling after a fling counts as not scrolling, so the hide delay starts when the
            // finger leaves the list.
            boolean scrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING;
            if (FastScroller.this.scrolling != scrolling) {
                FastScroller.this.scrolling = scrolling;
                FastScroller.this.sectionIndicator.setShown(scrolling || visible);
            }
        }
    }
}
