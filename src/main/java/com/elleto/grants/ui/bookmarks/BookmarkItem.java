/*
 * Lists the two bookmarks sections; each holds a string resource for its title and builds its own
 * fragment when asked.
 */
package com.elleto.grants.ui.bookmarks;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import app.ui.favorites.FavoritesFragment;
import app.ui.notes.NotesFragment;

import com.elleto.android.R;

public enum BookmarkItem {
    FAVORITES(R.string.bookmarks_favorites),
    NOTES(R.string.bookmarks_notes);

    @StringRes
    public final int title;

    BookmarkItem(@StringRes int title) {
        this.title = title;
    }

    @StringRes
    public int getTitle() {
        return title;
    }

    /**
     * Creates the {@link Fragment} used to display this bookmarks item.
     */
    @NonNull
    public Fragment createFragment() {
        // Each call returns a new instance. A constant added without its own case gets a blank
        // Fragment.
        switch (this) {
            case FAVORITES:
                return new FavoritesFragment();

            case NOTES:
                return new NotesFragment();

            default:
                return new Fragment();
        }
    }
}
