/*
 * Three typeface slots and one static shared instance; nothing here sets them.
 */
package app.ui.common;

import android.graphics.Typeface;

public class FontSet
{
    public Typeface titleFont;
    public Typeface bodyFont;
    public Typeface captionFont;

    static public FontSet instance;

}
