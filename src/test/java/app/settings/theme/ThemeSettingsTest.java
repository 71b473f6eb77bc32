/*
 * Robolectric test of switching to the dark theme. Selecting the Dark row must store
 * ThemeInfo.Dark.persistentId under app_theme, finish the light main activity and start
 * MainActivityDark. The test then builds that activity from the recorded intent and checks that it
 * reopens on the theme settings screen with the landing list behind it. The activity field is a
 * BaseMainActivity so it can hold either variant, and active and row always read whichever one is
 * current.
 */
package app.settings.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.main.BaseMainActivity;
import app.player.PreferenceStore;
import app.router.Router;
import app.settings.landing.LandingSettingsFragment;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.data.entities.ThemeInfo;
import com.elleto.grants.ui.main.MainActivityDark;
import com.elleto.grants.ui.main.MainActivityLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsTest {
    private BaseMainActivity activity;

    @Test
    public void chosenThemeIsStoredAndTheMainScreenRestartsInItAtTheSamePlace() {
        TestSupport.server();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        TestSupport.tabs(activity).getChildAt(4).performClick();
        row(LandingSettingsFragment.class, R.id.landing_settings_recycler, 1).performClick();
        // Theme rows are looked up by ThemeInfo ordinal, so ThemeInfo.Dark.ordinal() is the
        // position of the Dark row.
        row(ThemeSettingsFragment.class, R.id.theme_settings_recycler, ThemeInfo.Dark.ordinal()).performClick();

        // The stored value is the theme's persistentId, which need not equal the ordinal used to
        // pick the row.
        assertEquals(ThemeInfo.Dark.persistentId, PreferenceStore.SingletonHolder.instance.prefs.getInt("app_theme", 0));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityDark.class.getName(), next.getComponent().getClassName());
        // The dark activity is built from the started intent, so whatever that intent carries is
        // what brings it back to theme settings.
        activity = Robolectric.buildActivity(MainActivityDark.class, next).setup().get();
        assertTrue(TestSupport.await(() -> active() instanceof ThemeSettingsFragment));
        assertFalse(activity.isFinishing());
        // Back from the restored theme screen must reach the landing list, which shows that the
        // screen behind it was restored as well.
        activity.onBackPressed();
        assertTrue(TestSupport.await(() -> active() instanceof LandingSettingsFragment));
    }

    private android.view.View row(Class<?> screen, int list, int position) {
        // Waits until the given screen class is active and its list has a bound holder at the
        // position; the class name is the failure message.
        assertTrue(screen.getSimpleName(), TestSupport.await(() -> screen.isInstance(active()) && active().getView() != null
                && ((RecyclerView) active().getView().findViewById(list)).findViewHolderForAdapterPosition(position) != null));
        return ((RecyclerView) active().requireView().findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private Fragment active() {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }
}
