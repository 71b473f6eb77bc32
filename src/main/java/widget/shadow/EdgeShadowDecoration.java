package widget.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.progress.CanvasDecorator;

/**
 * This class draws a shadow around the padded content area of a RecyclerView and fills that
 * area with a solid color. The top side and the rounded top corners are only drawn while the
 * first adapter item is the first child (or there are no children).
 *
 * Optional shadows can be drawn along the top and bottom edges of the view as well.
 */
public class EdgeShadowDecoration extends RecyclerView.ItemDecoration implements CanvasDecorator {
    public final Rect rect = new Rect();
    public final NinePatchShadow shadow;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rectF = new RectF();
    /**
     * The left and right insets add to the group's own padding. The top inset adds to topOffset,
     * and the bottom inset is the only bottom inset applied.
     */
    public final Rect padding = new Rect();

    /**
     * Setting the top shadow to non-null will produce a shadow of constant y-length along the top
     * of the view.
     */
    public NinePatchShadow[] topShadows;

    /**
     * Setting the bottom shadow to non-null will produce a shadow of constant y-length along the
     * bottom of the view.
     */
    public NinePatchShadow[] bottomShadows;

    /**
     * Construct an EdgeShadowDecoration with the specified shadow and fill color.
     *
     * @param shadow The shadow to draw around the content area.
     * @param color The color used to fill the content area.
     */
    public EdgeShadowDecoration(NinePatchShadow shadow, int color) {
        this.shadow = shadow;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    /**
     * Draw shadows for all of the decorated ViewGroup's "visual" edges.
     *
     * @param canvas Canvas to draw into.
     * @param group ViewGroup to operate on.
     * @param top Whether the top side of the content area is drawn.
     * @param topOffset Top of the content area.
     */
    public final void drawEdgeShadows(Canvas canvas, ViewGroup group, boolean top, int topOffset) {
        float scale = group.getResources().getDisplayMetrics().density;

        // Draw top and side edge shadows
        rect.set(
                group.getPaddingLeft() + padding.left, topOffset + padding.top,
                group.getWidth() - group.getPaddingRight() - padding.right, group.getHeight() - padding.bottom
        );
        // Left and right (5) are always shadowed. The top (2) is shadowed only when requested. The
        // bottom is never shadowed.
        shadow.drawShadow(canvas, rect, scale, (top ? 2 : 0) | 5);

        rectF.set(rect);
        // When the top is drawn, the top corners are rounded and the bottom corners are squared,
        // since the bottom has no shadow. Otherwise rectF still holds the whole area, so the
        // single drawRect below fills it.
        if (top) {
            float edge = shadow.bitmap.edgeSize * scale;
            canvas.drawRoundRect(rectF, edge, edge, paint);
            rectF.set(0, 0, edge, edge);
            rectF.offsetTo(rect.left, rect.bottom - edge);
            canvas.drawRect(rectF, paint);
            rectF.offsetTo(rect.right - edge, rect.bottom - edge);
        }
        canvas.drawRect(rectF, paint);

        // Top edge shadows fall downward from the top edge of the view
        if (topShadows != null) {
            // This zero-height line at y = 0 with mask 8 makes the shadow hang below the top edge.
            // Each entry in the array is drawn in order.
            rect.set(0, 0, group.getWidth(), 0);
            for (NinePatchShadow edgeShadow : topShadows) {
                edgeShadow.drawShadow(canvas, rect, scale, 8);
            }
        }

        // Bottom edge shadows rise upward from the bottom edge of the view
        if (bottomShadows != null) {
            rect.set(0, group.getHeight(), group.getWidth(), group.getHeight());
            for (NinePatchShadow edgeShadow : bottomShadows) edgeShadow.drawShadow(canvas, rect, scale, 2);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        View child = parent.getChildAt(0);
        // Only when the first adapter item is laid out at the top, or when there are no children,
        // does the content area have a visible top side.
        boolean top = child == null || parent.getChildAdapterPosition(child) == 0;

        // The top follows the first child's top, so the rounded top scrolls with the list. Without
        // a top side, the area starts at 0.
        int offset = top
                ? (child != null
                        ? child.getTop()
                        : parent.getPaddingTop())
                : 0;

        drawEdgeShadows(canvas, parent, top, offset);
    }

    @Override
    public void draw(@NonNull Canvas canvas, @NonNull ViewGroup view) {
        int scrollY = view.getScrollY();

        // Translating by scrollY pins the sides to the viewport. The offset keeps the top with the
        // content: scrollY 100 and padding 16 put the top at -84. The second translate restores
        // the canvas.
        canvas.translate(0, scrollY);
        drawEdgeShadows(canvas, view, true, view.getPaddingTop() - scrollY);
        canvas.translate(0, -scrollY);
    }
}
