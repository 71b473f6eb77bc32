/*
 * Checks the hub's six card slots for a subscriber and for a guest: which slots show, their
 * titles, and which screen each opens. checkHub builds the activity, opens the tab at index 1, and
 * compares every slot with titles, where 0 means the slot must be GONE. It then clicks each slot
 * that has a non-null screen, waits for that screen to become the active route, and presses back
 * to the hub. active() looks up the current screen by Router.activeRouteTag.
 */
package app.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adg.feed.AdgFragment;
import app.archive.ArchiveFragment;
import app.interactors.AuthInteractor;
import app.quanovan.QuanoVanFragment;
import app.router.Router;
import app.ui.conferences.ConferencesFragment;
import app.ui.podcasts.PodcastsFragment;
import app.valleno.ValleNoFragment;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.main.MainActivityLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HubTest {
    /**
     * SLOTS and TITLES run in parallel: index i holds card i+1 and that card's title view.
     */
    private static final int[] SLOTS = {R.id.hub_card1, R.id.hub_card2, R.id.hub_card3, R.id.hub_card4,
            R.id.hub_card5, R.id.hub_card6};
    private static final int[] TITLES = {R.id.hub_card1_title, R.id.hub_card2_title, R.id.hub_card3_title,
            R.id.hub_card4_title, R.id.hub_card5_title, R.id.hub_card6_title};
    private MainActivityLight activity;

    @Test
    public void subscriberCardsOpenTheirScreens() {
        TestSupport.login();
        // For a subscriber, slot 5 is hidden and so has no screen, while slot 6 opens
        // ValleNoFragment.
        checkHub(new int[]{R.string.hub_adg_title, R.string.hub_podcasts_title, R.string.hub_conferences_title,
                        R.string.hub_archive_title, 0, R.string.hub_ideas_title},
                AdgFragment.class, PodcastsFragment.class, ConferencesFragment.class, ArchiveFragment.class, null,
                ValleNoFragment.class);
    }

    @Test
    public void guestCardsOpenTheirScreens() {
        // server() followed by logout gives a guest session, in which slots 5 and 6 are hidden.
        TestSupport.server();
        AuthInteractor.Holder.INSTANCE.logout();
        checkHub(new int[]{R.string.hub_adg_title, R.string.hub_highlight_title, R.string.hub_podcasts_title,
                        R.string.hub_conferences_title, 0, 0},
                AdgFragment.class, QuanoVanFragment.class, PodcastsFragment.class, ConferencesFragment.class, null,
                null);
    }

    private void checkHub(int[] titles, Class<?>... screens) {
        // Set up before the activity is built.
        TestSupport.playerService();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        TestSupport.tabs(activity).getChildAt(1).performClick();
        awaitHub();
        // First pass checks only visibility and titles; titles are compared with the resource
        // strings, not literals.
        for (int i = 0; i < SLOTS.length; i++) {
            View card = active().requireView().findViewById(SLOTS[i]);
            assertEquals("slot " + (i + 1), titles[i] != 0 ? View.VISIBLE : View.GONE, card.getVisibility());
            if (titles[i] != 0) {
                assertEquals(activity.getString(titles[i]),
                        ((TextView) card.findViewById(TITLES[i])).getText().toString());
            }
        }
        // Second pass clicks the cards. Each card is looked up again through active() after the
        // previous back press, since the hub's view may have been rebuilt.
        for (int i = 0; i < SLOTS.length; i++) {
            if (screens[i] == null) {
                continue;
            }
            active().requireView().findViewById(SLOTS[i]).performClick();
            // An effectively final copy, so the await lambda can capture it.
            Class<?> screen = screens[i];
            assertTrue(screen.getSimpleName(), TestSupport.await(() -> screen.isInstance(active())));
            activity.onBackPressed();
            awaitHub();
        }
    }

    /**
     * Ready means the active route is HubFragment with a view and card 1 visible. Slot 1 is
     * visible for subscribers and guests alike.
     */
    private void awaitHub() {
        assertTrue(TestSupport.await(() -> active() instanceof HubFragment && active().getView() != null
                && active().getView().findViewById(R.id.hub_card1).getVisibility() == View.VISIBLE));
    }

    private Fragment active() {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }
}
