package widget.shadow;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Holds a blurred rounded-rectangle mask bitmap that is cut into a grid and stretched when
 * drawn as a nine-patch shadow.
 */
public final class ShadowBitmap {
    /**
     * The factory passes the blur radius as cornerSize and the rounding radius as edgeSize, both
     * in bitmap pixels.
     */
    public final Bitmap bitmap;
    public final int cornerSize;
    public final int edgeSize;

    // Scratch rects shared while drawing
    public static final Rect tmpSrc = new Rect();
    public static final Rect tmpDst = new Rect();

    public ShadowBitmap(Bitmap bitmap, int cornerSize, int edgeSize) {
        this.bitmap = bitmap;
        this.cornerSize = cornerSize;
        this.edgeSize = edgeSize;
    }
}
