/*
 * Sets up the app's RecyclerView widget for paging; the shorter constructors delegate down to the
 * three-argument one with null attributes and style 0.
 */
package com.elleto.grants.ui.util.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.elleto.grants.ui.widget.RecyclerView;

/**
 * A horizontally scrolling RecyclerView used as a pager.
 **/
public class RecyclerPagerView extends RecyclerView {

  public RecyclerPagerView(final Context context) {
    this(context, null);
  }

  public RecyclerPagerView(final Context context, @Nullable final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RecyclerPagerView(final Context context, @Nullable final AttributeSet attrs,
      final int defStyle) {
    super(context, attrs, defStyle);

    // Applies scroll orientation 0 after the superclass has read its attributes, then turns off
    // stop-scroll-on-touch.
    setScrollOrientation(0);
    setStopScrollOnTouch(false);
  }
}
