/*
 * Supplies the landing settings items through a Single emitter, choosing them by whether the user
 * is logged in.
 */
package app.settings.landing;

import androidx.lifecycle.ViewModel;

import app.util.ViewUtils;

import com.elleto.grants.ui.settings.SettingsItem;

import io.reactivex.SingleEmitter;

public final class LandingViewModel extends ViewModel {
    public static void loadSettingsItems(SingleEmitter<SettingsItem[]> emitter) throws Exception {
        emitter.onSuccess(SettingsItem.formSettingsItems(ViewUtils.isLoggedIn()));
    }
}
