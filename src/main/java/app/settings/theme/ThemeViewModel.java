/*
 * Holds the theme list and current selection for the picker, and applies a chosen theme. A new
 * choice updates the cached preference, saves its persistent id, and either re-themes each
 * registered activity or releases it.
 */
package app.settings.theme;

import android.os.Build;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.interactors.ThemePreference;
import app.player.PreferenceStore;
import app.ui.BaseActivity;

import com.elleto.grants.data.entities.ThemeInfo;

public class ThemeViewModel extends ViewModel {
    public final MutableLiveData<ThemeInfo[]> themes = new MutableLiveData<>();
    public final MutableLiveData<ThemeInfo> selectedTheme = new MutableLiveData<>();

    public void selectTheme(ThemeInfo theme) {
        ThemePreference preference = ThemePreference.ThemePreferenceProvider.instance;
        // Reference comparison: picking the already cached theme skips saving and re-theming,
        // though the selection is still published below.
        if (preference.cachedTheme != theme) {
            preference.cachedTheme = theme;
            PreferenceStore store = preference.preferences;
            int persistentId = theme.getPersistentId();
            // apply writes the id asynchronously under the app_theme key.
            store.prefs.edit().putInt("app_theme", persistentId).apply();
            // active activities take the new theme directly, the others are released
            for (BaseActivity activity : preference.listeners) {
                // Started, non-finishing activities are re-themed in place; any other registered
                // activity is released instead.
                if (activity.started && !activity.isFinishing()) {
                    activity.applyTheme(theme);
                    continue;
                }
                // releaseInstance exists only from API level 21, so older devices leave those
                // activities as they are.
                if (Build.VERSION.SDK_INT >= 21) {
                    activity.releaseInstance();
                }
            }
        }
        // Runs for every selection, even unchanged ones, so the adapter's mark always matches the
        // last click.
        selectedTheme.setValue(theme);
    }
}
