package widget.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.ui.progress.CanvasDecorator;

import java.util.Objects;

public class TaggedShadowDecoration implements CanvasDecorator {
    public final Rect rect = new Rect();
    public final NinePatchShadow shadow;
    public final String tag;

    public int backgroundColor;

    /**
     * Construct a TaggedShadowDecoration that will draw shadows around views with the specified
     * tag value, over an optional background color.
     *
     * @param shadow The shadow to draw on tagged views.
     * @param tag A tag value to look for.
     */
    public TaggedShadowDecoration(NinePatchShadow shadow, String tag) {
        this.shadow = shadow;
        this.tag = tag;
    }

    @Override
    public void draw(@NonNull Canvas canvas, @NonNull ViewGroup group) {
        // A backgroundColor of 0 skips the background fill.
        if (backgroundColor != 0) {
            int alpha = shadow.paint.getAlpha();
            // The background's alpha is scaled by the shadow paint's alpha. For example, 200 with
            // a paint alpha of 128 gives round(25600 / 255) = 100.
            canvas.drawColor((backgroundColor & 0x00ffffff) | (Math.round(Color.alpha(backgroundColor) * alpha / 255f) << 24));
        }
        drawShadows(canvas, group);
    }

    // The background is filled once, so nested groups only add their shadows.
    private void drawShadows(Canvas canvas, ViewGroup group) {
        float scale = group.getResources().getDisplayMetrics().density;
        for (int i = 0; i < group.getChildCount(); ++i) {
            View child = group.getChildAt(i);
            if (child == null || child.getVisibility() != View.VISIBLE) continue;

            // ViewGroups are always recursed into and never get a shadow themselves.
            if (child instanceof ViewGroup) {
                int count = canvas.save();
                canvas.translate(child.getX(), child.getY());
                drawShadows(canvas, (ViewGroup)child);
                canvas.restoreToCount(count);

            } else {
                // Objects.equals makes a null tag match every untagged view.
                if (Objects.equals(child.getTag(), tag)) {
                    rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    // insetEnd is used as the side mask, with 1 left, 2 top, 4 right and 8 bottom.
                    shadow.drawShadow(canvas, rect, scale, shadow.insetEnd);
                }
            }
        }
    }
}
