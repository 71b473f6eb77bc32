/*
 * A SeekBar that draws its own evenly spaced tick marks and a thumb that snaps to them. It uses a
 * track, a tick mark and a thumb read from styled attributes, each optionally tinted. The thumb is
 * drawn over up to three nine-patch shadows. The state and callback overrides keep these custom
 * drawables animating and reflecting pressed or disabled states. onDraw does not call super, so
 * only these drawables appear.
 */
package com.elleto.grants.ui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.StyleableRes;
import androidx.core.graphics.drawable.DrawableCompat;

import com.elleto.android.R;

import widget.shadow.NinePatchShadow;
import widget.shadow.ShadowFactory;

@SuppressLint("AppCompatCustomView")
public class DiscreteSeekBar extends SeekBar
{
    /**
     * Any of these drawables may be null when its attribute is unset, and each use checks for
     * that.
     */
    public Drawable track;
    public Drawable tickMark;
    public Drawable thumb;
    /**
     * Always three slots, and a slot is null when its shadow style attribute is unset.
     */
    public NinePatchShadow[] thumbShadows;

    public DiscreteSeekBar(Context context)
    {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Indices follow R.styleable.DiscreteSeekBar: 7/8 are track and tint, 5/6 tick mark and tint,
        // 0/4 thumb and tint, and 1 to 3 the shadow styles.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.DiscreteSeekBar, defStyle, 0);

        this.track = applyTint(attributes.getDrawable(7), attributes.getColorStateList(8));
        this.tickMark = applyTint(attributes.getDrawable(5), attributes.getColorStateList(6));
        this.thumb = applyTint(attributes.getDrawable(0), attributes.getColorStateList(4));

        this.thumbShadows = new NinePatchShadow[]{
                readShadow(attributes, 1),
                readShadow(attributes, 2),
                readShadow(attributes, 3)
        };

        // Recycled only after all reads, including those inside readShadow, since the TypedArray
        // must not be used afterwards.
        attributes.recycle();

        if (this.track != null)
        {
            // Setting this view as callback lets invalidateSelf redraw the view; verifyDrawable
            // must accept the same drawables for that to work.
            this.track.setCallback(this);
        }
        if (this.tickMark != null)
        {
            this.tickMark.setCallback(this);
        }
        if (this.thumb != null)
        {
            this.thumb.setCallback(this);
        }
    }

    private Drawable applyTint(Drawable drawable, ColorStateList tint)
    {
        if (drawable != null && tint != null)
        {
            // Ensure we're working with a mutable drawable.
            drawable = DrawableCompat.wrap(drawable);

            DrawableCompat.setTintList(drawable, tint);
        }

        return drawable;
    }

    private NinePatchShadow readShadow(TypedArray attributes, @StyleableRes int attr)
    {
        // A resource id of 0 means the attribute was absent, so no shadow is built.
        int styleResId = attributes.getResourceId(attr, 0);
        if (styleResId != 0)
        {
            return ShadowFactory.fromStyle(getContext(), styleResId);
        }

        return null;
    }

    @Override
    public void drawableStateChanged()
    {
        super.drawableStateChanged();

        if (track != null && track.isStateful())
        {
            track.setState(getDrawableState());
        }
        if (tickMark != null && tickMark.isStateful())
        {
            tickMark.setState(getDrawableState());
        }
        if (thumb != null && thumb.isStateful())
        {
            thumb.setState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState()
    {
        super.jumpDrawablesToCurrentState();

        if (track != null)
        {
            track.jumpToCurrentState();
        }
        if (tickMark != null)
        {
            tickMark.jumpToCurrentState();
        }
        if (thumb != null)
        {
            thumb.jumpToCurrentState();
        }
    }

    @Override
    public boolean verifyDrawable(@NonNull Drawable who)
    {
        // Without this, invalidations from the custom drawables would be rejected and animated
        // state changes would not repaint.
        return who == track || who == tickMark || who == thumb || super.verifyDrawable(who);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if (track != null)
        {
            int height = track.getIntrinsicHeight();
            // -1 is the Drawable value for no intrinsic height.
            if (height == -1)
            {
                // No intrinsic height: fill the padded height.
                height = getHeight() - getPaddingTop() - getPaddingBottom();
            }

            // Centers the track in the padded area: height 100, padding 10 and 10, track 4 gives
            // top ((10+100-10)-4)/2 = 48 and bottom 52.
            int top = ((getPaddingTop() + getHeight() - getPaddingBottom()) - height) / 2;
            int bottom = top + height;

            track.setBounds(getPaddingLeft(), top, getWidth() - getPaddingRight(), bottom);
            track.draw(canvas);
        }

        int max = getMax();

        if (tickMark != null && max > 0)
        {
            int width = tickMark.getIntrinsicWidth();
            int height = tickMark.getIntrinsicHeight();
            int halfWidth = width >= 0 ? width / 2 : 1;
            int halfHeight = height >= 0 ? height / 2 : 1;
            // The bounds are centered on the origin so each draw lands centered on the translated
            // canvas position.
            tickMark.setBounds(-halfWidth, -halfHeight, width - halfWidth, height - halfHeight);

            // Example: content width 200 and max 4 give spacing 50, so ticks sit at 0, 50, 100,
            // 150 and 200 from the left padding; the loop draws max+1 ticks.
            float spacing = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float)max;

            // save/restoreToCount undoes the accumulated translations so later drawing starts from
            // the view origin.
            int sc = canvas.save();
            canvas.translate(getPaddingLeft(), getHeight() / 2);
            for (int i = 0; i <= max; i++)
            {
                tickMark.draw(canvas);
                canvas.translate(spacing, 0);
            }
            canvas.restoreToCount(sc);
        }

        if (thumb != null && max > 0)
        {
            int width = thumb.getIntrinsicWidth();
            int height = thumb.getIntrinsicHeight();
            int halfWidth = width >= 0 ? width / 2 : 1;
            int halfHeight = height >= 0 ? height / 2 : 1;
            thumb.setBounds(-halfWidth, -halfHeight, width - halfWidth, height - halfHeight);

            float spacing = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float)max;

            int sc = canvas.save();
            // The thumb is centered on the tick for the current progress, e.g. progress 3 with
            // spacing 50 sits 150 past the left padding.
            canvas.translate(getPaddingLeft() + spacing * getProgress(), getHeight() / 2);

            if (thumbShadows != null)
            {
                float density = getResources().getDisplayMetrics().density;
                // Shadows are drawn first so the thumb paints over them; they use the thumb's
                // centered bounds in the translated space.
                for (NinePatchShadow shadow: thumbShadows)
                {
                    if (shadow != null)
                    {
                        shadow.drawShadow(canvas, thumb.getBounds(), density, shadow.insetEnd);
                    }
                }
            }

            thumb.draw(canvas);
            canvas.restoreToCount(sc);
        }
    }
}
