/*
 * LiveData of login status that re-reads ViewUtils.isLoggedIn() each time it gains an active
 * observer and pushes no other updates.
 */
package com.elleto.grants.ui.main;

import androidx.lifecycle.LiveData;

import app.util.ViewUtils;
import app.main.MainTabsViewModel;

public class LoggedInLiveData extends LiveData<Boolean> {
    public final MainTabsViewModel viewModel;

    public LoggedInLiveData(MainTabsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onActive() {
        setValue(ViewUtils.isLoggedIn());
    }
}
