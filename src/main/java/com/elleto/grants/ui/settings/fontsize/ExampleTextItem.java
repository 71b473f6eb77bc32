/*
 * Two sample entries for the font size preview, a heading and a body, each holding the string
 * resource it displays.
 */
package com.elleto.grants.ui.settings.fontsize;

import androidx.annotation.StringRes;

import com.elleto.android.R;

public enum  ExampleTextItem {
    HEADER(R.string.settings_fontsize_title_example),
    CONTENT(R.string.settings_fontsize_content_example)
    ;

    @StringRes public final int res;

    ExampleTextItem(@StringRes int res) {
        this.res = res;
    }

    @StringRes
    public int getRes() {
        return res;
    }
}
