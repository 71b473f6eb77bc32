/*
 * Constraint layout that can paint a CanvasDecorator behind its children; each dispatchDraw draws
 * the decorator first, and setting a new one forces a redraw.
 */
package com.elleto.grants.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import app.ui.progress.CanvasDecorator;

public class ConstraintLayout extends androidx.constraintlayout.widget.ConstraintLayout {

    public CanvasDecorator itemDecoration;

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw, so the decoration lies under the children; a null
        // decorator is skipped.
        if (itemDecoration != null) {
            itemDecoration.draw(canvas, this);
        }

        super.dispatchDraw(canvas);
    }

    public void setItemDecoration(@Nullable CanvasDecorator itemDecoration) {
        this.itemDecoration = itemDecoration;
        // Invalidating makes the new or removed decoration appear on the next frame.
        invalidate();
    }
}
