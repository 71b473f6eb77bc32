package app.text.spans;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * The style is applied for both measuring and drawing, so measured widths match the drawn text.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    public final int style;

    public TypefaceProvider typefaceProvider;

    public CustomTypefaceSpan(int style) {
        this.style = style;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyStyle(tp, style, typefaceProvider);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyStyle(textPaint, style, typefaceProvider);
    }

    /**
     * Sets font style attributes.
     * @param paint paint to set parameters for
     * @param style style to set
     * @param typefaceProvider typefaceProvider to load font from
     */
    public static void applyStyle(Paint paint, int style, TypefaceProvider typefaceProvider) {
        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
        // The requested style is OR-ed with the paint's current style, so nested spans add bold or
        // italic instead of replacing it.
        int wantedStyle = style | oldStyle;

        // With no provider, or when the provider returns null, the platform typeface is derived
        // from the current one.
        Typeface typeface = typefaceProvider != null ? typefaceProvider.getTypeface(wantedStyle) : null;
        if(typeface == null) {
            if (oldTypeface == null) {
                typeface = Typeface.defaultFromStyle(wantedStyle);
            } else {
                typeface = Typeface.create(oldTypeface, wantedStyle);
            }
        }

        // Style bits the chosen typeface lacks are simulated on the paint
        int fake = wantedStyle & ~typeface.getStyle();

        // Bold the chosen font cannot supply is faked by thickening the strokes.
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A negative skew slants glyphs to the right, simulating italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    /**
     * Provides the way to customize typeface used by {#CustomTypefaceSpan}.
     */
    public interface TypefaceProvider {
        Typeface getTypeface(int style);
    }

}
