package widget.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elleto.android.R;

/**
 * Causes each child view with a valid shadow tag value to be decorated with a shadow.
 *
 * Each child view of the view group containing the item views should be tagged with an Integer
 * shadow mask under R.id.key_shadow_direction. The bits of this mask select the sides of the
 * view that get a shadow (1 left, 2 top, 4 right, 8 bottom). The bounds of tagged views are then
 * filled with a solid color over the shadow. See the {@link ShadowFactory} class for creating
 * shadows from their defining attributes.
 *
 * Nested ViewGroups are scanned for shadows as well.
 */
public class ChildShadowDecoration extends RecyclerView.ItemDecoration {
    /**
     * These scratch objects are reused for every child and every nesting level, so drawing
     * allocates nothing per frame. Each is fully overwritten before it is read.
     */
    public final Rect rect = new Rect();
    public final NinePatchShadow shadow;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rectF = new RectF();

    /**
     * Construct a ChildShadowDecoration with the specified shadow and fill color.
     *
     * @param shadow The shadow to draw for all tagged children.
     * @param color The color used to fill the bounds of tagged children.
     */
    public ChildShadowDecoration(NinePatchShadow shadow, int color) {
        this.shadow = shadow;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    /**
     * Draw shadows for all children of the decorated ViewGroup with an integer-valued tag whose
     * value is interpreted as a shadow mask. Shadows specified for ViewGroup children are drawn as
     * if the ViewGroup had been a normal view.
     *
     * @param canvas Canvas to draw into.
     * @param group ViewGroup to operate on.
     */
    public final void drawShadows(Canvas canvas, ViewGroup group) {
        // The density scales the shadow bitmap's corner and edge sizes to pixels. For example, an
        // edgeSize of 4 at density 2.5 gives a 10 px rounding.
        float scale = group.getResources().getDisplayMetrics().density;
        for (int i = 0; i < group.getChildCount(); ++i) {
            View child = group.getChildAt(i);
            // Invisible and gone children get neither a shadow nor a fill.
            if (child == null || child.getVisibility() != View.VISIBLE) continue;

            Object maskObj = child.getTag(R.id.key_shadow_direction);
            // A tagged ViewGroup is treated as a single view and its children are not scanned.
            // Only untagged ViewGroups are recursed into.
            if (maskObj instanceof Integer) {
                int mask = (Integer)maskObj;
                rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                shadow.drawShadow(canvas, rect, scale, mask);

            } else if (child instanceof ViewGroup) {
                // getX/getY include the child's translation. The save/restore pair undoes the
                // translate before the next sibling is drawn.
                int count = canvas.save();
                canvas.translate(child.getX(), child.getY());
                drawShadows(canvas, (ViewGroup)child);
                canvas.restoreToCount(count);
            }
        }
    }

    /**
     * Fill the bounds of all tagged children of the decorated ViewGroup with the color specified
     * at ChildShadowDecoration construction. Corners are rounded where two adjoining sides both
     * have a shadow and left square otherwise.
     *
     * @param canvas Canvas to draw into.
     * @param group ViewGroup to operate on.
     */
    public final void drawDirectionalShadows(Canvas canvas, ViewGroup group) {
        float scale = group.getResources().getDisplayMetrics().density;
        for (int i = 0; i < group.getChildCount(); ++i) {
            View child = group.getChildAt(i);
            if (child == null || child.getVisibility() != View.VISIBLE) continue;

            Object maskObj = child.getTag(R.id.key_shadow_direction);
            if (maskObj instanceof Integer) {
                int mask = (Integer)maskObj;
                rectF.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());

                // Without a horizontal and a vertical side there are no rounded corners to draw
                if ((mask & 5) == 0 || (mask & 0xa) == 0) {
                    canvas.drawRect(rectF, paint);
                    continue;
                }

                // The fill is rounded by the same edge size as the shadow, so the fill's curve
                // follows the shadow's.
                float edge = shadow.bitmap.edgeSize * scale;
                canvas.drawRoundRect(rectF, edge, edge, paint);
                // With all four sides shadowed, every corner stays round.
                if ((mask & 0xf) == 15) continue;

                // Square patches of edge size overpaint each round corner whose two adjoining
                // sides are not both shadowed. Top-left needs 1|2, top-right 2|4, bottom-left 1|8,
                // bottom-right 4|8.
                rectF.set(0, 0, edge, edge);
                if ((mask & 3) != 3) {
                    rectF.offsetTo(child.getLeft(), child.getTop());
                    canvas.drawRect(rectF, paint);
                }
                if ((mask & 6) != 6) {
                    rectF.offsetTo(child.getRight() - edge, child.getTop());
                    canvas.drawRect(rectF, paint);
                }
                if ((mask & 9) != 9) {
                    rectF.offsetTo(child.getLeft(), child.getBottom() - edge);
                    canvas.drawRect(rectF, paint);
                }
                if ((mask & 0xc) == 12) continue;
                rectF.offsetTo(child.getRight() - edge, child.getBottom() - edge);
                canvas.drawRect(rectF, paint);

            } else if (child instanceof ViewGroup) {
                int count = canvas.save();
                canvas.translate(child.getX(), child.getY());
                drawDirectionalShadows(canvas, (ViewGroup)child);
                canvas.restoreToCount(count);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        // Shadows are drawn before the fills, so each fill covers the part of its shadow that lies
        // under the view.
        drawShadows(canvas, parent);
        drawDirectionalShadows(canvas, parent);
    }
}
