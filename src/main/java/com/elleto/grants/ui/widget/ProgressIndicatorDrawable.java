/*
 * Drawable that draws a wrapped drawable and, over it, a rotating arc whose angles and fade are
 * driven by one AnimatorSet. Its four ObjectAnimators write startAngle, sweepAngle and
 * progressAlpha through the Property classes below, each of which invalidates the drawable so
 * draw() runs again with the new values. start() and stop() run and cancel the set, guarded by
 * running. The overall alpha is kept in the alpha field, passed on to the wrapped drawable and
 * multiplied into the arc paint.
 */
package com.elleto.grants.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Property;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import androidx.core.view.animation.PathInterpolatorCompat;

import app.util.ViewUtils;
import app.ui.util.SpannedTextUtils;
import app.ui.progress.ProgressAnimatorListener;

import com.elleto.android.R;

public class ProgressIndicatorDrawable extends Drawable implements Drawable.Callback, Animatable {

    /**
     * May be null; then only the arc is drawn and the intrinsic size falls back to intrinsicSize.
     */
    public final Drawable drawable;

    public int intrinsicSize = 0;

    public float startAngle;

    public float sweepAngle;

    public final RectF arcBounds = new RectF();

    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Animator animator;

    /**
     * Overall alpha, 0 to 255. ProgressDialog reads this field directly as the start value of its
     * fades.
     */
    public int alpha = 0xFF;

    public boolean running;

    /**
     * Arc-only fade factor, 0 to 1, animated within each cycle.
     */
    public float progressAlpha;

    public ProgressIndicatorDrawable(Context context, Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            // Being the callback routes the wrapped drawable's invalidation and scheduling
            // requests, through the methods below, to this drawable's own host.
            this.drawable.setCallback(this);
            // The wrapped drawable is drawn from the origin at its intrinsic size; this drawable's
            // own bounds are not applied to it.
            this.drawable.setBounds(0, 0,
                    this.drawable.getIntrinsicWidth(),
                    this.drawable.getIntrinsicHeight());
        }

        intrinsicSize = (int) ViewUtils.dpToPx(context, 50);
        // The arc box matches the wrapped drawable (or an intrinsicSize square) shrunk by 11 dp on
        // every side, e.g. a 50 dp box leaves 28 dp for the arc's centre line.
        arcBounds.set(0, 0,
                this.drawable != null ? this.drawable.getIntrinsicWidth() : intrinsicSize,
                this.drawable != null ? this.drawable.getIntrinsicHeight() : intrinsicSize);
        arcBounds.inset(
                /* dx */ ViewUtils.dpToPx(context, 11),
                /* dy */ ViewUtils.dpToPx(context, 11));

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(SpannedTextUtils.resolveAttrData(context, R.attr.colorForegroundControl));
        arcPaint.setStrokeWidth(ViewUtils.dpToPx(context, 4.5f));
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        // Over 1480 ms at constant speed, the start angle turns a full circle from -180 to 180
        // while the sweep grows from 0 to 360.
        ObjectAnimator startAnimator = ObjectAnimator.ofFloat(
                this, StartAngleProperty.INSTANCE,
                /* values= */ -180.0f, 180.0f);
        startAnimator.setDuration(1480);
        startAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator sweepAnimator = ObjectAnimator.ofFloat(
                this, SweepAngleProperty.INSTANCE,
                /* values= */ 0.0f, 360.0f);
        sweepAnimator.setDuration(1480);
        sweepAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator progressAlphaStart = ObjectAnimator.ofFloat(
                this, ProgressAlphaProperty.INSTANCE,
                /* values= */ 0.0f, 1.0f);
        progressAlphaStart.setDuration(1060);
        // PathInterpolator needs API 21. Older versions get PathInterpolatorCompat with the same four control points.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressAlphaStart.setInterpolator(new PathInterpolator(
                    0.424326f, -0.047850f, 1.0f, 1.0f));
        } else {
            progressAlphaStart.setInterpolator(PathInterpolatorCompat.create(
                    0.424326f, -0.047850f, 1.0f, 1.0f));
        }

        ObjectAnimator progressAlphaEnd = ObjectAnimator.ofFloat(
                this, ProgressAlphaProperty.INSTANCE,
                /* values= */ 1.0f, 0.0f);
        // The fade-out begins as the fade-in ends, at 1060 ms, and lasts 420 ms, so it finishes at
        // 1480 ms together with the angle animators.
        progressAlphaEnd.setStartDelay(1060);
        progressAlphaEnd.setDuration(420);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressAlphaEnd.setInterpolator(new PathInterpolator(
                    0.003182f, 0.114862f, 0.529990f, 1.001120f));
        } else {
            progressAlphaEnd.setInterpolator(PathInterpolatorCompat.create(
                    0.003182f, 0.114862f, 0.529990f, 1.001120f));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                startAnimator,
                sweepAnimator,
                progressAlphaStart,
                progressAlphaEnd);
        animatorSet.addListener(new ProgressAnimatorListener(this));
        animator = animatorSet;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }

        // The arc's alpha is the product of both fades, e.g. alpha 255 and progressAlpha 0.5 give
        // round(127.5) = 128.
        arcPaint.setAlpha(Math.round(alpha * progressAlpha));
        // useCenter false draws only the stroked curve, without wedge lines to the centre.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, /* useCenter= */ false, arcPaint);
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : intrinsicSize;
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable != null ? drawable.getIntrinsicWidth() : intrinsicSize;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // The arc paint is not changed here; draw() applies this value to it on the next frame.
        this.alpha = alpha;
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    /**
     * Drawable.getColorFilter exists only from API 21. The filter belongs to the wrapped drawable
     * alone, so it never tints the arc.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public ColorFilter getColorFilter() {
        return drawable != null ? drawable.getColorFilter() : null;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        // A redraw of the wrapped drawable becomes a redraw of this one, which repaints both
        // layers.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    public void start() {
        // The flag makes repeated start() calls do nothing, so a running cycle is not restarted.
        if (!running) {
            running = true;
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (running) {
            running = false;
            // cancel() halts the set where it is; the angles and fade keep their last values until
            // it starts again.
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public static class StartAngleProperty extends Property<ProgressIndicatorDrawable, Float> {

        public static final StartAngleProperty INSTANCE =
                new StartAngleProperty();

        public StartAngleProperty() {
            super(Float.TYPE, /* name= */ "startAngle");
        }

        @Override
        public Float get(ProgressIndicatorDrawable object) {
            return object.startAngle;
        }

        @Override
        public void set(ProgressIndicatorDrawable object, Float value) {
            object.startAngle = value;
            // Invalidating on every write is what turns the animator's updates into redrawn
            // frames; the two properties below do the same.
            object.invalidateSelf();
        }
    }

    public static class SweepAngleProperty extends Property<ProgressIndicatorDrawable, Float> {

        public static final SweepAngleProperty INSTANCE =
                new SweepAngleProperty();

        public SweepAngleProperty() {
            super(Float.TYPE, /* name= */ "sweepAngle");
        }

        @Override
        public Float get(ProgressIndicatorDrawable object) {
            return object.sweepAngle;
        }

        @Override
        public void set(ProgressIndicatorDrawable object, Float value) {
            object.sweepAngle = value;
            object.invalidateSelf();
        }
    }

    public static class ProgressAlphaProperty extends Property<ProgressIndicatorDrawable, Float> {

        public static final ProgressAlphaProperty INSTANCE =
                new ProgressAlphaProperty();

        public ProgressAlphaProperty() {
            super(Float.TYPE, /* name= */ "progressAlpha");
        }

        @Override
        public Float get(ProgressIndicatorDrawable object) {
            return object.progressAlpha;
        }

        @Override
        public void set(ProgressIndicatorDrawable object, Float value) {
            object.progressAlpha = value;
            object.invalidateSelf();
        }
    }
}
