package com.elleto.grants.ui.issues;

import androidx.lifecycle.MutableLiveData;

import c.c.a.b.d.k.o.e_2;
import app.issues.IssuesViewModel;
import app.player.PreferenceStore;

/**
 * Whether the swipe bar may show.
 */
public class SwipeBarVisibilityData extends MutableLiveData<Boolean> {

    public final IssuesViewModel viewModel;

    public SwipeBarVisibilityData(IssuesViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onActive() {
        super.onActive();
        // Re-read whenever it gains an active observer. A missing preference counts as true.
        setValue(PreferenceStore.Holder.instance.preferences.getBoolean("show_on_swipe_bar", true) && e_2.e());
    }
}
