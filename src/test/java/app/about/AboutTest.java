/*
 * Robolectric test that starts the main activity against the test server, opens the About tab and
 * waits until the server's texts are stored in the database. It then clicks each About tile in
 * enum order, checks that the expected page opens and shows its text, and goes back before the
 * next tile.
 */
package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.about.staff.StaffFragment;
import app.router.Router;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.data.db.GrantsDatabase;
import com.elleto.grants.ui.about.AboutCard;
import com.elleto.grants.ui.main.MainActivityLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private MainActivityLight activity;

    @Test
    public void aboutTabStoresTheServerTextsAndEachTileOpensItsPage() {
        TestSupport.server();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        // The fourth tab child opens the About section.
        TestSupport.tabs(activity).getChildAt(3).performClick();
        // Waits until the About page is active and the database holds four about_info rows and two
        // staff rows.
        assertTrue(TestSupport.await(() -> active() instanceof AboutFragment && count("about_info") == 4
                && count("staff") == 2));
        Class<?>[] pages = {app.about.details2.AboutDetailsFragment.class, app.about.details2.AboutDetailsFragment.class,
                StaffFragment.class, app.about.details.AboutDetailsFragment.class,
                app.about.details2.AboutDetailsFragment.class};
        String[] texts = {"Grants is a newsletter about financial markets", "Published by Example Publishing",
                "Pat Jones", "help@example.com", "Copyright 2026 Example Publishing"};
        for (AboutCard card : AboutCard.values()) {
            // Each pass must start on the About page, with its view built, before the tile can be
            // looked up.
            assertTrue(TestSupport.await(() -> active() instanceof AboutFragment && active().getView() != null));
            View tile = active().requireView().findViewById(card.getLayoutId());
            assertEquals(card.name(), View.VISIBLE, tile.getVisibility());
            tile.performClick();
            Class<?> page = pages[card.ordinal()];
            String text = texts[card.ordinal()];
            assertTrue(card.name(), TestSupport.await(() -> page.isInstance(active()) && active().getView() != null
                    && TestSupport.shows(active().getView(), text)));
            // Back returns to the About page for the next tile.
            activity.onBackPressed();
        }
    }

    private static int count(String table) {
        try (Cursor c = GrantsDatabase.DatabaseHolder.instance.query("select count(*) from " + table, null)) {
            // A query that yields no row counts as zero.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private Fragment active() {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }
}
