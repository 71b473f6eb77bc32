/*
 * Robolectric tests of the reader's toolbar bookmark. A subscriber toggles it on and off, and each
 * state is checked in the local database, in the icon resource and against the favorites the
 * server returns; a guest instead gets the logged-in error and the favorite stays 0.
 * serverFavorites reads the server list directly through the API client with the stored
 * credentials.
 */
package app.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import app.interactors.AuthInteractor;
import app.network.ApiClient;
import app.player.PreferenceStore;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.shadows.ShadowFirebaseAnalytics;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class BookmarkTest {

    @Test
    public void toolbarBookmarkSetsAndClearsTheFavorite() {
        TestSupport.login();
        ArticlePagerFragment reader = new Reader().open("Silver catches up");
        long id = reader.pagerHelper.primaryItemId;
        ImageView bookmark = reader.requireView().findViewById(R.id.article_pager_bookmark);

        bookmark.performClick();
        // Both the database flag and the icon must change, since the drawable is swapped after the
        // write.
        assertTrue(TestSupport.await(() -> Reader.article(id).favorite == 1
                && shadowOf(bookmark.getDrawable()).getCreatedFromResId() == R.drawable.ic_bookmark_filled));
        // The server list holds exactly the one remote id toggled here.
        assertEquals(List.of("9009"), serverFavorites());
        assertTrue(ShadowFirebaseAnalytics.events.contains("Favorite"));

        bookmark.performClick();
        assertTrue(TestSupport.await(() -> Reader.article(id).favorite == 0
                && shadowOf(bookmark.getDrawable()).getCreatedFromResId() == R.drawable.ic_bookmark));
        assertEquals(List.of(), serverFavorites());
    }

    @Test
    public void guestGetsTheLoginPrompt() {
        TestSupport.server();
        AuthInteractor.Holder.INSTANCE.logout();
        Reader screen = new Reader();
        ArticlePagerFragment reader = screen.open("A year of easy money, again");
        reader.requireView().findViewById(R.id.article_pager_bookmark).performClick();
        assertEquals(screen.activity.getString(R.string.functionality_logged_in_error), Reader.dialogMessage());
        // The guest's tap leaves the stored favorite untouched.
        assertEquals(0, Reader.article(reader.pagerHelper.primaryItemId).favorite);
    }

    /**
     * Uses the stored user_id and encrypted auth preference, blocks on the request, and maps the
     * returned articles to their ids.
     */
    private static List<String> serverFavorites() {
        PreferenceStore store = PreferenceStore.SingletonHolder.instance;
        return ApiClient.getInstance().service.getFavorites(store.prefs.getString("user_id", ""),
                store.getEncrypted("auth", "")).blockingGet().data.stream().map(a -> a.id).collect(Collectors.toList());
    }
}
