/*
 * Reads the theme id from the shared preference store on first request and keeps the resolved
 * ThemeInfo in cachedTheme for later calls.
 */
package app.interactors;

import app.ui.BaseActivity;
import app.player.PreferenceStore;

import com.elleto.grants.data.entities.ThemeInfo;

import java.util.ArrayList;

/**
 * Theme preference within the app.
 */
public final class ThemePreference {

    public interface ThemePreferenceProvider {
        ThemePreference instance = new ThemePreference();
    }

    public final PreferenceStore preferences = PreferenceStore.SingletonHolder.instance;
    public final ArrayList<BaseActivity> listeners = new ArrayList<>();
    public ThemeInfo cachedTheme;

    private ThemePreference() {
    }

    public ThemeInfo getTheme() {
        if (cachedTheme == null) {
            // A missing key reads as -1; a null lookup falls back to Light, and later changes to
            // app_theme are not reread once cached.
            int rawTheme = preferences.prefs.getInt("app_theme", -1);
            ThemeInfo theme = ThemeInfo.getByPersistentId(rawTheme);
            cachedTheme = theme == null ? ThemeInfo.Light : theme;
        }
        return cachedTheme;
    }
}
