/*
 * Seek bar that paints itself as a flat bar: a background track, a progress-coloured part sized by
 * progress/max, and an optional round thumb at the end of that part. Colours, bar height, corner
 * radius and thumb radius are read once from styled attributes in the constructor. onDraw only
 * reads these values.
 */
package com.elleto.grants.ui.podcasts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.elleto.android.R;

public class PodcastSeekBar extends AppCompatSeekBar {

    public final int backgroundColor;

    public final int progressColor;

    public final int barHeight;

    public final float cornerRadius;

    public final float thumbRadius;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final RectF rect = new RectF();

    public PodcastSeekBar(Context context) {
        this(context, null);
    }

    public PodcastSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PodcastSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint.setStyle(Paint.Style.FILL);

        // Indices follow the order of R.styleable.PodcastSeekBar; a missing attribute gives 0,
        // meaning square corners and no thumb.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PodcastSeekBar, defStyle, 0);
        backgroundColor = a.getColor(1, 0);
        progressColor = a.getColor(0, 0);
        barHeight = a.getDimensionPixelSize(4, 0);
        cornerRadius = a.getDimension(3, 0);
        thumbRadius = a.getDimension(2, 0);
        a.recycle();
    }

    /**
     * super.onDraw is not called, so the platform's own track and thumb drawables are never
     * painted; everything visible comes from this method.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // A max of 0 gives 0 instead of dividing by zero. For example, progress 30 with max 120
        // gives 0.25.
        float progress = getMax() == 0 ? 0 : getProgress() / (float)getMax(); // [0 ~ 1]
        // Centres the bar in the padded height. For example, height 40, padding 4 and 4, and
        // barHeight 8 give (4+40-4-8)/2 = 16, so the bar spans 16 to 24 around the centre at 20.
        int top = (getPaddingTop() + getHeight() - getPaddingBottom() - barHeight) / 2;
        rect.set(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + barHeight);

        // Draw background
        paint.setColor(backgroundColor);
        if (cornerRadius != 0) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRect(rect, paint);
        }

        // Draw progress
        rect.right = rect.left + rect.width() * progress;
        paint.setColor(progressColor);
        if (cornerRadius != 0) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRect(rect, paint);
        }

        if (thumbRadius != 0) {
            // The thumb uses progressColor, which is still set on the paint, and is centred on the
            // end of the progress part.
            canvas.drawCircle(rect.right, rect.centerY(), thumbRadius, paint);
        }
    }
}
