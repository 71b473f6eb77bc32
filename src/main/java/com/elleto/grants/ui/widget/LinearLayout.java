/*
 * Linear layout with an optional CanvasDecorator painted under its children during dispatchDraw;
 * setItemDecoration swaps it and requests a redraw.
 */
package com.elleto.grants.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import app.ui.progress.CanvasDecorator;

public class LinearLayout extends android.widget.LinearLayout {

    public CanvasDecorator itemDecoration;

    public LinearLayout(Context context) {
        super(context);
    }

    public LinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Runs before the children are drawn, so they paint over whatever the decorator draws.
        if (itemDecoration != null) {
            itemDecoration.draw(canvas, this);
        }

        super.dispatchDraw(canvas);
    }

    public void setItemDecoration(CanvasDecorator itemDecoration) {
        this.itemDecoration = itemDecoration;
        // Requests a redraw so the change shows without waiting for another invalidation.
        invalidate();
    }
}
