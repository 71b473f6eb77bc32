/*
 * Draws one or more nine-patch box shadows around an empty inner area. The constructor reads up to
 * three shadow resources and a side mask from styled attributes. When no shadow resource is set,
 * it falls back to a shadow built from the view's own attributes, then pads each enabled side to
 * fit the widest shadow. onMeasure asks only for that padding, onSizeChanged turns the remaining
 * inner rectangle into bounds, and onDraw paints every shadow around bounds in array order.
 */
package com.elleto.grants.ui.util.shadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;

import com.elleto.grants.R;

import java.util.ArrayList;
import java.util.List;

import widget.shadow.NinePatchShadow;
import widget.shadow.ShadowFactory;

/**
 * View class that renders a box shadow.
 *
**/
public class ShadowView extends View {

  /**
   * Fixed once in the constructor and never empty, since a fallback shadow is added when no
   * resource is set.
   */
  public final NinePatchShadow[] shadows;
  /**
   * Inner rectangle inside the padding, recomputed on each size change and empty until the first
   * one.
   */
  public final Rect bounds = new Rect();
  /**
   * Side mask from the showSides attribute, 0 when unset, used both for the padding and for
   * drawing.
   */
  public final int sideFlags;

  public ShadowView(final Context context) {
    this(context, null);
  }

  public ShadowView(final Context context, @Nullable final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ShadowView(final Context context, @Nullable final AttributeSet attrs,
      final int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // A plain View skips onDraw unless this flag is cleared, so the shadows would never paint.
    setWillNotDraw(false);
    int sideFlags = 0;
    final List<NinePatchShadow> shadows = new ArrayList<>();
    TypedArray attributes = getContext().obtainStyledAttributes(attrs,
        R.styleable.ShadowView, defStyleAttr, /* defStyleRes */ 0);
    addShadowFromResource(shadows, attributes, R.styleable.ShadowView_shadow1);
    addShadowFromResource(shadows, attributes, R.styleable.ShadowView_shadow2);
    addShadowFromResource(shadows, attributes, R.styleable.ShadowView_shadow3);

    // Read before recycle, since the TypedArray must not be used afterwards.
    sideFlags = attributes.getInteger(R.styleable.ShadowView_showSides, 0);
    attributes.recycle();

    if (shadows.size() == 0) {
      shadows.add(ShadowFactory.fromAttributes(getContext(), attrs, 0));
    }

    this.shadows = shadows.toArray(new NinePatchShadow[shadows.size()]);
    this.sideFlags = sideFlags;

    final float density = getResources().getDisplayMetrics().density;

    /*
     * Each enabled side (1 left, 2 top, 4 right, 8 bottom) is padded enough to
     * fit the largest of the shadows.
     */
    int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
    // Each side keeps the largest value over all shadows, truncated to whole pixels; for example
    // cornerSize 10, offsetX 4 and spread 2 at density 2 give left (10-4+2)*2 = 16 and right
    // (10+4+2)*2 = 32.
    for (final NinePatchShadow shadow : this.shadows) {
      paddingLeft = Math.max(paddingLeft,
          (sideFlags & 1) == 1 ?
              (int)
              (Math.max(0, shadow.bitmap.cornerSize - shadow.offsetX + shadow.spread) * density) :
              0);
      paddingTop = Math.max(paddingTop,
          (sideFlags & 2) == 2 ?
              (int)
              (Math.max(0, shadow.bitmap.cornerSize - shadow.offsetY + shadow.spread) * density) :
              0);
      paddingRight = Math.max(paddingRight,
          (sideFlags & 4) == 4 ?
              (int)
              (Math.max(0, shadow.bitmap.cornerSize + shadow.offsetX + shadow.spread) * density) :
              0);
      paddingBottom = Math.max(paddingBottom,
          (sideFlags & 8)
              == 8 ? (int)
              (Math.max(0, shadow.bitmap.cornerSize + shadow.offsetY + shadow.spread) * density) :
              0);
    }

    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
  }

  /**
   * With a desired size of 40, AT_MOST 100 gives 40, EXACTLY 100 gives 100, and UNSPECIFIED gives
   * 40.
   */
  public static int measureDimension(final int measureSpec, final int desiredSize) {
    switch (MeasureSpec.getMode(measureSpec)) {
      case MeasureSpec.AT_MOST: {
        return Math.min(MeasureSpec.getSize(measureSpec), desiredSize);
      }
      case MeasureSpec.EXACTLY: {
        return MeasureSpec.getSize(measureSpec);
      }
      case MeasureSpec.UNSPECIFIED:
      default: {
        return desiredSize;
      }
    }
  }

  public final void addShadowFromResource(final List<NinePatchShadow> createList, final TypedArray ta,
      @StyleableRes final int shadowRes) {
    // A missing attribute yields id 0 and adds nothing, so unset slots are skipped without leaving
    // gaps in the list.
    final int resId = ta.getResourceId(shadowRes, 0);
    if (resId != 0) {
      createList.add(ShadowFactory.fromAttributes(getContext(), null, resId));
    }

  }

  @Override
  public void onDraw(final Canvas canvas) {
    super.onDraw(canvas);

    final float density = getResources().getDisplayMetrics().density;

    for (final NinePatchShadow shadow : shadows) {
      shadow.drawShadow(canvas, bounds, density, sideFlags);
    }
  }

  @Override
  public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // The desired size is only the padding, so the inner area is zero unless the parent imposes a
    // larger size.
    final int width = measureDimension(widthMeasureSpec, getPaddingLeft() + getPaddingRight());
    final int height = measureDimension(heightMeasureSpec, getPaddingTop() + getPaddingBottom());

    setMeasuredDimension(width, height);
  }

  @Override
  public void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
    super.onSizeChanged(w, h, oldW, oldH);

    bounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
  }
}
