/*
 * Scroll view that paints an optional CanvasDecorator under its children on every dispatchDraw;
 * setting or clearing the decorator triggers a redraw.
 */
package com.elleto.grants.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.progress.CanvasDecorator;

public class ScrollView extends android.widget.ScrollView {

    public CanvasDecorator itemDecoration;

    public ScrollView(@NonNull Context context) {
        super(context);
    }

    public ScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(@NonNull Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawn before the children, so scrolled content is painted on top of the decoration; null
        // skips it.
        if (itemDecoration != null) {
            itemDecoration.draw(canvas, this);
        }

        super.dispatchDraw(canvas);
    }

    public void setItemDecoration(@Nullable CanvasDecorator itemDecoration) {
        this.itemDecoration = itemDecoration;
        // Invalidation makes the new or removed decoration appear on the next frame.
        invalidate();
    }
}
