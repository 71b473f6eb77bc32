/*
 * Checks the main activity's tab shell on phone and tablet: orientation lock, which bar holds the
 * tabs, which screen each tab opens, that only the tapped tab is lit, how back moves through the
 * router's stack, and that re-tapping the open tab keeps other tabs' saved state. openEachTab taps
 * the five tabs in SCREENS order. tab() clicks through TestSupport.tabs, used for both layouts.
 * active() finds the current route's fragment by Router.activeRouteTag.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.about.AboutFragment;
import app.bookmarks.BookmarksPagerFragment;
import app.hub.HubFragment;
import app.issues.IssuePagerFragment;
import app.router.Router;
import app.settings.fontsize.FontsizeSettingsFragment;
import app.settings.landing.LandingSettingsFragment;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.main.MainActivityLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    /**
     * Index i is the screen tab i opens, so this order must match the tab order.
     */
    private static final Class<?>[] SCREENS = {IssuePagerFragment.class, HubFragment.class,
            BookmarksPagerFragment.class, AboutFragment.class, LandingSettingsFragment.class};
    private MainActivityLight activity;

    @Test
    public void phoneTabsOpenTheirScreensAndBackFollowsTheRouter() {
        TestSupport.server();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        // A phone is locked to portrait and has no side bar.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertNull(activity.findViewById(R.id.main_side_bar_tabs));
        openEachTab();

        RecyclerView rows = active().requireView().findViewById(R.id.landing_settings_recycler);
        assertTrue(TestSupport.await(() -> rows.findViewHolderForAdapterPosition(0) != null));
        // Row 0 of the settings list opens the font size screen.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(TestSupport.await(() -> active() instanceof FontsizeSettingsFragment));
        // Leaving to tab 0 and returning to tab 4 brings back the font size screen, so the
        // settings tab keeps its own stack.
        tab(0);
        tab(4);
        assertTrue(TestSupport.await(() -> active() instanceof FontsizeSettingsFragment));
        activity.onBackPressed();
        assertTrue(TestSupport.await(() -> active() instanceof LandingSettingsFragment));
        assertFalse(activity.isFinishing());
        // From the settings tab's root, back finishes the activity rather than returning to
        // earlier tabs.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingTheOpenTabAgainKeepsTheOtherTabsSavedState() {
        TestSupport.server();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        openEachTab();
        // After each tab is opened once, entry 3 of the router's back stack is the about tab's.
        Router.Entry about = activity.router.backStack.get(3);
        assertEquals(AboutFragment.class.getName(), about.route.fragmentKey.className);
        tab(4);
        assertTrue(TestSupport.await(() -> active() instanceof LandingSettingsFragment));
        // assertSame proves tapping the already-open tab left that entry's savedState object in
        // place, not recreated.
        assertSame(about.savedState, activity.router.backStack.get(3).savedState);
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void tabletSideBarHoldsTheTabs() {
        TestSupport.server();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        // Tablets keep any orientation and have no bottom bar; the side bar holds the five tabs.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertNull(activity.findViewById(R.id.bottom_bar_tabs));
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.main_side_bar_tabs)).getChildCount());
        openEachTab();
    }

    private void openEachTab() {
        // The activity starts on the issues screen, tab 0.
        assertTrue(TestSupport.await(() -> active() instanceof IssuePagerFragment));
        for (int i = 0; i < SCREENS.length; i++) {
            tab(i);
            Class<?> screen = SCREENS[i];
            assertTrue(screen.getSimpleName(), TestSupport.await(() -> screen.isInstance(active())));
            ViewGroup tabs = TestSupport.tabs(activity);
            assertEquals(5, tabs.getChildCount());
            for (int j = 0; j < 5; j++) {
                // Exactly one tab is activated: the one just tapped.
                assertEquals("tab " + j + " lit on " + i, i == j, tabs.getChildAt(j).isActivated());
            }
        }
    }

    private void tab(int i) {
        TestSupport.tabs(activity).getChildAt(i).performClick();
        // The condition is always true and the result is ignored. The call is made only for what
        // TestSupport.await does while polling, before the next step runs.
        TestSupport.await(() -> true);
    }

    private Fragment active() {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }
}
