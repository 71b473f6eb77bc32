/*
 * Builds NinePatchShadow instances from explicit values or styled attributes. Rendering and
 * blurring the mask bitmap depends only on radius and chamfer, so that bitmap is cached in a
 * static map under those two values; color, spread, offsets and insetEnd are applied per instance,
 * and each call returns a new NinePatchShadow over the shared bitmap.
 */
package widget.shadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.StyleRes;
import androidx.collection.LongSparseArray;

import app.logging.Logger;
import com.elleto.android.R;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.Locale;

public class ShadowFactory {
    public static final LongSparseArray<ShadowBitmap> cache = new LongSparseArray<>();

    public static NinePatchShadow getOrCreateShadow(int radius, int chamfer, @ColorInt int color, int spread, int offsetX, int offsetY, int insetEnd) {
        ShadowBitmap bitmap;
        // Radius fills the high 32 bits and chamfer the low ones: radius 4 and chamfer 2 give
        // 0x400000002.
        long key = (long)radius << 32 | chamfer;
        if ((bitmap = cache.get(key)) == null) {
            LongSparseArray<ShadowBitmap> cache = ShadowFactory.cache;

            // A rounded square of side radius + 1 + 2 * chamfer sits inset by radius, leaving room
            // for the blur to fade out; radius 4 and chamfer 2 give a 17-pixel bitmap around a
            // 9-pixel square.
            int size = 3 * radius + 1 + 2 * chamfer;
            Bitmap shadow = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(shadow);

            RectF rectF = new RectF(0, 0, size, size);
            rectF.inset(radius, radius);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            // Only alpha matters: the blur writes alpha alone and the tint comes from
            // NinePatchShadow's color filter.
            paint.setColor(0xffffffff);
            c.drawRoundRect(rectF, chamfer, chamfer, paint);

            long start = System.nanoTime();
            // Box blur of the alpha channel: a horizontal pass, then a vertical pass
            if (radius >= 1) {
                final int w = shadow.getWidth();
                final int h = shadow.getHeight();
                final int wh = w * h;

                // Each output alpha is the mean over 2 * radius + 1 pixels, so radius 4 averages
                // 9.
                final int div = radius + radius + 1;
                final int dim1 = Math.max(w, h);
                int a;
                final int[] alpha = new int[wh];
                final int[] sumRight = new int[dim1];
                final int[] sumLeft = new int[dim1];
                final int[] pixels = new int[wh];

                final int maxX = w - 1;
                final int maxY = h - 1;

                int sum;
                int i;
                int r;
                shadow.getPixels(pixels, 0, w, 0, 0, w, h);

                int yi = 0, yw = 0;
                for (int y = 0; y < h; ++y) {
                    sum = 0;
                    for (i = -radius; i <= radius; ++i) {
                        a = pixels[yi + Math.min(maxX, Math.max(i, 0))];
                        sum += (a & 0xff000000) >>> 24;
                    }

                    for (int x = 0; x < w; ++x, ++yi) {
                        alpha[yi] = sum / div;

                        // Window end indices depend only on x, so the first row computes them and
                        // later rows reuse them.
                        if (y == 0) {
                            sumRight[x] = Math.min(x + radius + 1, maxX);
                            sumLeft[x] = Math.max(x - radius, 0);
                        }
                        // Stepping right adds the pixel entering the window and drops the one
                        // leaving, so each row costs one pass.
                        a = pixels[yw + sumRight[x]];
                        r = (a & 0xff000000) >>> 24;
                        a = pixels[yw + sumLeft[x]];
                        r -= (a & 0xff000000) >>> 24;

                        sum += r;
                    }
                    yw += w;
                }

                int yp = -radius * w;
                for (int x = 0; x < w; ++x, yp = -radius * w) {
                    sum = 0;
                    for (i = -radius; i <= radius; ++i) {
                        // Rows above the top clamp to row 0 while seeding the vertical sum.
                        sum += alpha[Math.max(0, yp) + x];
                        yp += w;
                    }

                    for (int y = 0, ix = x; y < h; ++y, ix += w) {
                        pixels[ix] = (sum / div) << 24;

                        if (x == 0) {
                            // As in the horizontal pass, but the indices are premultiplied by w to
                            // address rows in the flat array.
                            sumRight[y] = Math.min(y + radius + 1, maxY) * w;
                            sumLeft[y] = Math.max(y - radius, 0) * w;
                        }
                        r = alpha[sumRight[y] + x];
                        r -= alpha[sumLeft[y] + x];

                        sum += r;
                    }
                }

                shadow.setPixels(pixels, 0, w, 0, 0, w, h);
            }

            long duration = System.nanoTime() - start;
            Logger.info("ShadowGenerator", String.format(Locale.US, "fastblur timings: %.2f ms; size=%d; radius=%d", (double)duration * 1e-6, size, radius));

            // Radius becomes cornerSize and chamfer becomes edgeSize, which sets how drawShadow
            // cuts the grid.
            bitmap = new ShadowBitmap(shadow, radius, chamfer);
            cache.put(key, bitmap);
        }
        return new NinePatchShadow(bitmap, color, spread, offsetX, offsetY, insetEnd);
    }

    public static NinePatchShadow fromAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @StyleRes int defStyle) {
        // Attributes are read by position in the ShadowView styleable; missing values default to
        // 0, and the color to black.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowView, 0, defStyle);
        int radius = a.getInteger(8, 0);
        int corners = a.getInteger(0, 0);
        int color = a.getColor(4, Color.BLACK);
        int offsetX = a.getInteger(6, 0);
        int offsetY = a.getInteger(7, 0);
        int insetEnd = a.getInteger(5, 0);
        a.recycle();

        // Spread is always 0 here, and the corners attribute becomes the chamfer.
        return getOrCreateShadow(radius, corners, color, 0, offsetX, offsetY, insetEnd);
    }

    public static NinePatchShadow fromStyle(@NonNull Context context, @StyleRes int defStyle) {
        return fromAttributes(context, null, defStyle);
    }
}
