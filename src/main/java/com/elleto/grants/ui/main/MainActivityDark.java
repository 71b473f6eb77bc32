/*
 * Main screen variant that hands the dark theme to the shared main activity.
 */
package com.elleto.grants.ui.main;

import app.main.BaseMainActivity;

import com.elleto.grants.data.entities.ThemeInfo;

public final class MainActivityDark extends BaseMainActivity {

    @Override
    public ThemeInfo getThemeInfo() {
        return ThemeInfo.Dark;
    }
}
