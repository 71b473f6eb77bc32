/*
 * A RecyclerView that refuses its own touches, so taps on the nested heading list reach the
 * enclosing result row's click handler.
 */
package com.elleto.grants.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class TitleRecyclerView extends RecyclerView {
    public TitleRecyclerView(Context context) {
        super(context);
    }

    public TitleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false consumes no touch event, which also means this list cannot be scrolled by
     * touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
