/*
 * Robolectric test of the settings landing list. It visits the about tab so the about_info table
 * gets rows, then checks that the first three rows open the profile, font size and theme screens.
 * It also checks that confirming the fourth row's dialog empties about_info, returns to the issues
 * pager and leaves one back-stack entry. row waits for a bound list item before returning it, and
 * count reads a table's row count directly from the database.
 */
package app.settings.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.about.AboutFragment;
import app.issues.IssuePagerFragment;
import app.profile.ProfileFragment;
import app.router.Router;
import app.settings.fontsize.FontsizeSettingsFragment;
import app.settings.theme.ThemeSettingsFragment;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.data.db.GrantsDatabase;
import com.elleto.grants.ui.main.MainActivityLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LandingSettingsTest {
    private MainActivityLight activity;

    @Test
    public void rowsOpenTheirScreensAndClearCacheResetsTheDataAndReturnsToIssues() {
        TestSupport.login();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        TestSupport.tabs(activity).getChildAt(3).performClick();
        // Visiting the about tab first makes sure about_info has rows, so the later count of zero
        // shows that the data was cleared rather than never loaded.
        assertTrue(TestSupport.await(() -> active() instanceof AboutFragment && count("about_info") > 0));
        TestSupport.tabs(activity).getChildAt(4).performClick();
        // Row i is expected to open screens[i]; back is pressed after each one so the next row is
        // found on the landing list again.
        Class<?>[] screens = {ProfileFragment.class, FontsizeSettingsFragment.class, ThemeSettingsFragment.class};
        for (int i = 0; i < screens.length; i++) {
            row(i).performClick();
            Class<?> screen = screens[i];
            // screen is copied into a local because the lambda needs an effectively final value,
            // which i is not; the class name is the failure message.
            assertTrue(screen.getSimpleName(), TestSupport.await(() -> screen.isInstance(active())));
            activity.onBackPressed();
        }

        row(3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The OK button is pressed with a single ACTION_DOWN touch at (0,0) rather than a click.
        dialog.findViewById(R.id.alert_ok).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(TestSupport.await(() -> active() instanceof IssuePagerFragment && count("about_info") == 0));
        // A back stack of size one means the reset leaves only the issues pager, not the settings
        // screens visited before.
        assertEquals(1, activity.router.backStack.size());
    }

    private android.view.View row(int position) {
        assertTrue(TestSupport.await(() -> active() instanceof LandingSettingsFragment && active().getView() != null
                && list().findViewHolderForAdapterPosition(position) != null));
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private RecyclerView list() {
        return active().requireView().findViewById(R.id.landing_settings_recycler);
    }

    private static int count(String table) {
        // The table name is concatenated into the SQL, and the only callers pass fixed names.
        // try-with-resources closes the cursor, and an empty result counts as 0.
        try (Cursor c = GrantsDatabase.DatabaseHolder.instance.query("select count(*) from " + table, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private Fragment active() {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }
}
