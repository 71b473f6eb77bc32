/*
 * Draws a tinted shadow around a rectangle from a shared ShadowBitmap. Each drawShadow call cuts
 * the bitmap into a 5x5 grid, maps the grid lines to canvas coordinates scaled by density, and
 * stretches the outer cells into place with the tinting paint.
 */
package widget.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

public class NinePatchShadow {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final ShadowBitmap bitmap;
    public final int spread;
    public final int offsetX;
    public final int offsetY;
    /**
     * TaggedShadowDecoration passes this value as the side mask.
     */
    public final int insetEnd;

    public NinePatchShadow(ShadowBitmap bitmap, int color, int spread, int offsetX, int offsetY, int insetEnd) {
        this.bitmap = bitmap;
        this.spread = spread;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.insetEnd = insetEnd;

        // SRC_IN keeps each bitmap pixel's alpha and replaces its color, so one alpha-only bitmap
        // serves any shadow color.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    /**
     * Draws the shadow around rect by cutting the shadow bitmap into a 5x5 grid and stretching
     * its cells. The bits of mask select the sides that get a shadow: 1 left, 2 top, 4 right,
     * 8 bottom.
     */
    public void drawShadow(Canvas canvas, Rect rect, float scale, int mask) {
        int width = bitmap.bitmap.getWidth();
        int height = bitmap.bitmap.getHeight();

        // Grid lines within the shadow bitmap
        int[] srcX = new int[6];
        srcX[0] = 0;
        srcX[1] = bitmap.cornerSize + Math.max(0, -offsetX);
        srcX[2] = bitmap.cornerSize + bitmap.edgeSize + Math.max(0, -offsetX);
        srcX[3] = width - bitmap.cornerSize - bitmap.edgeSize - Math.max(0, offsetX);
        srcX[4] = width - bitmap.cornerSize - Math.max(0, offsetX);
        srcX[5] = width;

        int[] srcY = new int[6];
        srcY[0] = 0;
        srcY[1] = bitmap.cornerSize + Math.max(0, -offsetY);
        srcY[2] = bitmap.cornerSize + bitmap.edgeSize + Math.max(0, -offsetY);
        srcY[3] = height - bitmap.cornerSize - bitmap.edgeSize - Math.max(0, offsetY);
        srcY[4] = height - bitmap.cornerSize - Math.max(0, offsetY);
        srcY[5] = height;

        boolean left = (mask & 1) == 1;
        boolean top = (mask & 2) == 2;
        boolean right = (mask & 4) == 4;
        boolean bottom = (mask & 8) == 8;

        // Truncated to whole pixels: cornerSize 4 and edgeSize 2 at density 2.5 give corner 10 and
        // edge 5.
        int corner = (int) (bitmap.cornerSize * scale);
        int edge = (int) (bitmap.edgeSize * scale);
        // Spread grows the rectangle on all four sides, whatever the mask.
        int grow = (int) (spread * scale);
        int outerLeft = rect.left - grow;
        int outerTop = rect.top - grow;
        int outerRight = rect.right + grow;
        int outerBottom = rect.bottom + grow;

        // Grid lines on the canvas; sides without a shadow collapse to zero size
        int[] dstX = {
                (left ? -corner + (int) (offsetX * scale) : 0) + outerLeft,
                outerLeft,
                outerLeft + (left ? edge : 0),
                (right ? -edge : 0) + outerRight,
                outerRight,
                outerRight + (right ? corner + (int) (offsetX * scale) : 0)
        };
        int[] dstY = {
                (top ? -corner + (int) (offsetY * scale) : 0) + outerTop,
                outerTop,
                outerTop + (top ? edge : 0),
                (bottom ? -edge : 0) + outerBottom,
                outerBottom,
                outerBottom + (bottom ? corner + (int) (offsetY * scale) : 0)
        };

        // These scratch rects are static, so their contents only hold within one call.
        Rect src = ShadowBitmap.tmpSrc;
        Rect dst = ShadowBitmap.tmpDst;
        for (int col = 0; col < 5; col++) {
            // The condition skips the centre cell and its four neighbours; the other 20 cover the
            // corners, the edge strips and the inner corner cells.
            for (int row = 0; row < 5; row++) {
                // Skip the interior cells
                if ((col != 2 || row != 1 && row != 2 && row != 3) && (row != 2 || col != 1 && col != 3)) {
                    src.set(srcX[col], srcY[row], srcX[col + 1], srcY[row + 1]);
                    dst.set(dstX[col], dstY[row], dstX[col + 1], dstY[row + 1]);
                    // Cells on sides left out of the mask, or emptied by an offset, have zero size
                    // and are skipped.
                    if (src.width() > 0 && src.height() > 0 && dst.width() > 0 && dst.height() > 0) {
                        canvas.drawBitmap(bitmap.bitmap, src, dst, paint);
                    }
                }
            }
        }
    }
}
