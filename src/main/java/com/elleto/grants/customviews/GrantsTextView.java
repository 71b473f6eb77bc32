/*
 * Gives a text view one of three Georgia typefaces chosen by a layout attribute. Only the
 * constructors that receive an attribute set call applyCustomFont; the context-only constructor
 * keeps the default typeface. The typefaces are kept in fields of the shared FontSet.instance
 * object, so every view of this class reuses the same loaded fonts. Each font file is read from
 * assets the first time a view asks for that style.
 */
package com.elleto.grants.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.ui.common.FontSet;

import com.elleto.android.R;

public class GrantsTextView extends TextView {
    public GrantsTextView(Context context) {
        super(context);
    }

    public GrantsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public GrantsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs);
    }

    public final void applyCustomFont(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
        // Reads the first attribute of R.styleable.CustomView. It is 0 when unset, which falls
        // through to the regular face.
        int valueAt = array.getInt(0, 0);
        // The chosen value is already copied into valueAt, so the TypedArray can be recycled
        // before the font is picked.
        array.recycle();

        // Creates the shared holder on first use; later views find it already set and reuse
        // whatever fonts it has cached.
        if(FontSet.instance == null) FontSet.instance = new FontSet();
        FontSet fontSet = FontSet.instance;
        Typeface selectedFont;
        // 101 selects bold, 102 italic, anything else regular; typefaces are loaded once and cached
        switch (valueAt) {
            case 101:
                if (fontSet.titleFont == null) {
                    fontSet.titleFont = Typeface.createFromAsset(context.getAssets(), "fonts/georgia_bold.ttf");
                }
                selectedFont = fontSet.titleFont;
                break;
            case 102:
                if (fontSet.captionFont == null) {
                    fontSet.captionFont = Typeface.createFromAsset(context.getAssets(), "fonts/georgia_italic.ttf");
                }
                selectedFont = fontSet.captionFont;
                break;
            default:
                if (fontSet.bodyFont == null) {
                    fontSet.bodyFont = Typeface.createFromAsset(context.getAssets(), "fonts/georgia_regular.ttf");
                }
                selectedFont = fontSet.bodyFont;
                break;
        }
        // Applies whichever cached face the switch picked, so a later style attribute overrides
        // the theme's typeface.
        setTypeface(selectedFont);
    }
}
