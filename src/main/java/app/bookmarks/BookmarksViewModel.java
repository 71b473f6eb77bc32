/*
 * Holds the bookmark tab list; the pager fragment creates the mediator and routes its source
 * through updateBookmarks.
 */
package app.bookmarks;

import androidx.lifecycle.MediatorLiveData;

import androidx.lifecycle.ViewModel;

import com.elleto.grants.ui.bookmarks.BookmarkItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BookmarksViewModel extends ViewModel {
    public MediatorLiveData<List<BookmarkItem>> bookmarks;

    public void updateBookmarks(Boolean value) {
        // Only TRUE yields every BookmarkItem; null or false yields an empty list.
        if (value != null && value) {
            bookmarks.setValue(Arrays.asList(BookmarkItem.values()));
        } else {
            bookmarks.setValue(Collections.<BookmarkItem>emptyList());
        }
    }
}
