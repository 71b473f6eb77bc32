/*
 * Publishes the login state, reading ViewUtils.isLoggedIn again each time an observer becomes
 * active.
 */
package com.elleto.grants.ui.bookmarks;

import androidx.lifecycle.LiveData;

import app.bookmarks.BookmarksViewModel;

import app.util.ViewUtils;

public class BookmarksLiveData extends LiveData<Boolean> {

    public final BookmarksViewModel viewModel;

    public BookmarksLiveData(BookmarksViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onActive() {
        setValue(ViewUtils.isLoggedIn());
    }
}
