/*
 * Check box that, below API 26, applies the font family named in its text appearance itself. It
 * first resolves the appearance style, then the font resource inside that style. All three
 * constructors chain to the last one, which runs this lookup once after the superclass has applied
 * the styles.
 */
package com.elleto.grants.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;

import com.elleto.android.R;

/**
 * Customized {@link AppCompatCheckBox}
 */
public class CheckBox extends AppCompatCheckBox {

    public CheckBox(Context context) {
        this(context, /* attrs */ null);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        // With no style attribute given, the theme's checkboxStyle attribute supplies the default
        // style.
        this(context, attrs, R.attr.checkboxStyle);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Below API 26 the font family of the text appearance is applied by hand
        if (Build.VERSION.SDK_INT < 26) {

            // Looks in the XML attributes first, then in the style named by defStyleAttr; 0 means
            // no text appearance was set.
            final int textAppearanceId =
                    resolveAttrResId(android.R.attr.textAppearance, attrs, defStyleAttr, 0);
            if (textAppearanceId != 0) {
                // Check for a font family name
                final int fontFamilyId =
                        resolveAttrResId(android.R.attr.fontFamily, null, 0, textAppearanceId);

                // Only a resource reference gives a nonzero id; a family given as a plain name
                // string resolves to 0 and leaves the typeface unchanged.
                if (fontFamilyId != 0) {
                    setTypeface(ResourcesCompat.getFont(getContext(), fontFamilyId));
                }
            }
        }
    }

    public final int resolveAttrResId(
            @AttrRes int attributeResId,
            AttributeSet attrs,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes) {

        Context context = getContext();

        // The one-entry attribute array puts the wanted value at index 0 of the result.
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, new int[] {attributeResId}, defStyleAttr, defStyleRes);

        try {
            return a.getResourceId(/* index= */ 0, /* defValue= */ 0);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading it throws.
            a.recycle();
        }
    }
}
