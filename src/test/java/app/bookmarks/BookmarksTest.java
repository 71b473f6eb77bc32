/*
 * Robolectric tests of the bookmarks tab. The subscriber test seeds one favorite and one note on
 * the server through the API, opens the tab, checks each list's single row and that it opens the
 * reader, and opens the note editor. The guest test checks the not-authorized overlay and an empty
 * pager. row finds the list inside the pager's child fragments, and active re-reads the routed
 * fragment each time.
 */
package app.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.article.ArticlePagerFragment;
import app.article.Reader;
import app.interactors.AuthInteractor;
import app.network.ApiClient;
import app.notes.edit.EditNotesFragment;
import app.player.PreferenceStore;
import app.router.Router;
import app.ui.favorites.FavoritesFragment;
import app.ui.notes.NotesFragment;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.services.ApiService;
import com.elleto.grants.ui.main.MainActivityLight;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    private MainActivityLight activity;

    @Test
    public void subscriberListsFavoritesAndNotesFromTheServerAndOpensThem() {
        TestSupport.login();
        PreferenceStore prefs = PreferenceStore.SingletonHolder.instance;
        String user = prefs.prefs.getString("user_id", "");
        String auth = prefs.getEncrypted("auth", "");
        ApiService api = ApiClient.getInstance().service;
        // Seeded before the tab opens, so each list should hold exactly one entry from the server.
        api.setFavorite(user, auth, "9002", "true").blockingGet();
        api.setArticleNotes(user, auth, "9003", "1700000000", "Watch the marks").blockingGet();
        openBookmarks();
        // The not-authorized overlay stays hidden for a subscriber.
        assertEquals(View.GONE, view(R.id.bookmarks_pager_no_authorized).getVisibility());

        View favorite = row(FavoritesFragment.class);
        assertEquals("Gold in a paper world", text(favorite, R.id.bookmarks_favorites_listitem_title));
        favorite.performClick();
        assertReaderOn("Gold in a paper world");

        activity.onBackPressed();
        assertTrue(TestSupport.await(() -> active() instanceof BookmarksPagerFragment && active().getView() != null));
        ((TabLayout) view(R.id.bookmarks_tabs)).getTabAt(1).select();
        View note = row(NotesFragment.class);
        assertEquals("Private credit, public worries", text(note, R.id.bookmarks_notes_listitem_title));
        assertEquals("Watch the marks", text(note, R.id.bookmarks_notes_listitem_note));
        note.performClick();
        assertReaderOn("Private credit, public worries");

        activity.onBackPressed();
        // The edit button on the note row opens EditNotesFragment with the note's text.
        row(NotesFragment.class).findViewById(R.id.bookmarks_notes_listitem_edit).performClick();
        assertTrue(TestSupport.await(() -> active() instanceof EditNotesFragment && active().getView() != null
                && Reader.texts(active().getView()).contains("Watch the marks")));
    }

    @Test
    public void guestSeesTheNotAuthorizedOverlay() {
        TestSupport.server();
        AuthInteractor.Holder.INSTANCE.logout();
        openBookmarks();
        assertTrue(TestSupport.await(() -> view(R.id.bookmarks_pager_no_authorized).getVisibility() == View.VISIBLE));
        // A guest's pager has no pages at all.
        assertEquals(0, ((ViewPager) view(R.id.bookmarks_view_pager)).getAdapter().getCount());
    }

    private void openBookmarks() {
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        // The tab at index 2 opens bookmarks.
        TestSupport.tabs(activity).getChildAt(2).performClick();
        assertTrue(TestSupport.await(() -> active() instanceof BookmarksPagerFragment && active().getView() != null));
    }

    /**
     * Polls the pager's child fragments for a resumed instance of the given class with a view, and
     * waits until its list holds exactly one bound item. The one-slot array lets the lambda hand
     * the recycler out; the class name is the failure message.
     */
    private View row(Class<? extends Fragment> list) {
        RecyclerView[] recycler = new RecyclerView[1];
        assertTrue(list.getSimpleName(), TestSupport.await(() -> {
            for (Fragment f : active().getChildFragmentManager().getFragments()) {
                if (list.isInstance(f) && f.isResumed() && f.getView() != null) {
                    recycler[0] = f.getView().findViewById(R.id.bookmarks_layout_recycler);
                    return recycler[0].getAdapter() != null && recycler[0].getAdapter().getItemCount() == 1
                            && recycler[0].findViewHolderForAdapterPosition(0) != null;
                }
            }
            return false;
        }));
        return recycler[0].findViewHolderForAdapterPosition(0).itemView;
    }

    private void assertReaderOn(String title) {
        // The title is the failure message and must appear in the reader's visible text.
        assertTrue(title, TestSupport.await(() -> active() instanceof ArticlePagerFragment && active().getView() != null
                && Reader.texts(active().getView()).contains(title)));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View view(int id) {
        return active().requireView().findViewById(id);
    }

    private Fragment active() {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }
}
