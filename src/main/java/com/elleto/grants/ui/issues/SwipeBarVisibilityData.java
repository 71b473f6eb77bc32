/*
 * A Boolean LiveData that is recomputed each time it gains an active observer. Its value is true
 * when the show_on_swipe_bar preference (true by default) is on and a user is logged in.
 */
package com.elleto.grants.ui.issues;

import androidx.lifecycle.MutableLiveData;

import app.issues.IssuesViewModel;
import app.player.PreferenceStore;
import app.util.ViewUtils;

public class SwipeBarVisibilityData extends MutableLiveData<Boolean> {

    public final IssuesViewModel viewModel;

    public SwipeBarVisibilityData(IssuesViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onActive() {
        super.onActive();
        // A preference or login change while the data is observed is seen only after it goes
        // inactive and becomes active again.
        setValue(PreferenceStore.SingletonHolder.instance.prefs.getBoolean("show_on_swipe_bar", true) && ViewUtils.isLoggedIn());
    }
}
