/*
 * Fixed set of settings entries, each pairing a persistent id with an icon and a title resource.
 * formSettingsItems picks which entries appear, depending on whether the user is authorized.
 */
package com.elleto.grants.ui.settings;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.elleto.android.R;

public enum SettingsItem {
    PROFILE(1, R.drawable.ic_profile, R.string.settings_profile_title),
    FONT_SIZE(2, R.drawable.ic_text_size, R.string.settings_font_size_title),
    THEME(3, R.drawable.ic_theme, R.string.settings_theme_title),
    CLEAR_CACHE(4, R.drawable.ic_clear_cache, R.string.settings_clear_cache_title);

    /**
     * Used by SettingsAdapter as the RecyclerView stable id, so it must stay unique across
     * constants.
     */
    public final int persistentId;
    @DrawableRes public final int iconRes;
    @StringRes public final int titleRes;

    SettingsItem(int persistentId, @DrawableRes int iconRes, @StringRes int titleRes) {
        this.persistentId = persistentId;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    @StringRes
    public int getTitleRes() {
        return titleRes;
    }

    public int getPersistentId() {
        return persistentId;
    }

    /**
     * Authorized users get all four entries in declaration order. Otherwise PROFILE is left out
     * and the remaining three keep their order.
     */
    public static SettingsItem[] formSettingsItems(boolean isAuthorized) {
        if (isAuthorized) {
            return values();
        } else {
            return new SettingsItem[] {
                    FONT_SIZE,
                    THEME,
                    CLEAR_CACHE
            };
        }
    }
}
