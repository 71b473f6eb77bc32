/*
 * Forwards a tap on an article in the notes list to the owning NotesFragment's navigator, which
 * navigates to the bookmark article route for that id.
 */
package app.ui.notes;

import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.bookmarks.notes.NotesAdapter;

public final class NotesClickListener implements NotesAdapter.OnArticleClickListener {

    private final NotesFragment fragment;

    public NotesClickListener(NotesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onArticleClick(long id, long[] neighbors) {
        fragment.navigator.navigate(AppRoutes.bookmarkArticleRoute(id));
    }

}
