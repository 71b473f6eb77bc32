package app.settings.landing;

import b.m.k;

import c.c.a.b.d.k.o.e_2;

import com.elleto.grants.ui.settings.SettingsItem;

import io.reactivex.SingleEmitter;

import java.util.List;

public final class LandingViewModel extends k {
    /**
     * Always succeeds with exactly one list.
     */
    public static void loadSettingsItems(SingleEmitter<List<SettingsItem>> emitter) throws Exception {
        emitter.onSuccess(SettingsItem.formSettingsItems(e_2.e()));
    }
}
