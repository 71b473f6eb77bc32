/*
 * Robolectric tests of the profile screen opened from the first row of the settings landing list.
 * One test checks the account fields loaded from the server, and that the change-password row
 * opens the URL stored under user_change_password. The other cuts the network and seeds stored
 * account values, then checks that the profile shows them, hides the subscription row and leaves
 * ProfileInteractor in a network-error state. openProfile, text and active all read the activity
 * field, which openProfile builds only if the test has not already done so.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.interactors.ProfileInteractor;
import app.player.PreferenceStore;
import app.router.Router;
import app.settings.landing.LandingSettingsFragment;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.main.MainActivityLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Set either by openProfile or earlier by a test that must change state first; active and text
     * dereference it, so it must be set before they run.
     */
    private MainActivityLight activity;

    @Test
    public void profileShowsTheServerAccountAndChangePasswordOpensItsPage() {
        TestSupport.login();
        openProfile();
        // The test waits on the name field for the server data to arrive, then reads the remaining
        // fields once.
        assertTrue(TestSupport.await(() -> "Jane Doe".equals(text(R.id.profile_title_name))));
        assertEquals("subscriber@example.com", text(R.id.profile_title_email));
        assertEquals("Example Capital", text(R.id.profile_company_value));
        assertTrue(text(R.id.profile_subscription_value).contains("December 2099"));
        String page = PreferenceStore.SingletonHolder.instance.prefs.getString("user_change_password", null);
        // The stored URL is the assertion message, so a failure shows its value; the URL must end
        // with the forgot-password path.
        assertTrue(page, page.endsWith("/media/forgotpw.html"));

        active().requireView().findViewById(R.id.profile_change_password_layout).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(page, opened.getDataString());
    }

    @Test
    public void offlineProfileKeepsTheStoredAccountAndSaysSo() {
        // The network is removed before login and before the activity is built, so the profile
        // never sees a connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TestSupport.login();
        // commit writes synchronously, so the stored name, company and zero subscription are in
        // place before the activity is built. The zero subscription is paired with the hidden
        // subscription row asserted below.
        PreferenceStore.SingletonHolder.instance.prefs.edit().putString("user_name", "Stored Name")
                .putString("user_company", "Stored Co").putLong("user_subscription", 0L).commit();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        openProfile();
        assertTrue(TestSupport.await(() -> "Stored Name".equals(text(R.id.profile_title_name))));
        assertEquals("Stored Co", text(R.id.profile_company_value));
        assertEquals(View.GONE, active().requireView().findViewById(R.id.profile_subscription_layout).getVisibility());
        assertTrue(TestSupport.await(() -> ProfileInteractor.ProfileHolder.instance.state.getValue().isNetworkError()));
    }

    private void openProfile() {
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        }
        // Child 4 of the tab bar opens the settings landing list, and the test waits for its first
        // row to be bound before clicking it.
        TestSupport.tabs(activity).getChildAt(4).performClick();
        assertTrue(TestSupport.await(() -> active() instanceof LandingSettingsFragment && active().getView() != null
                && ((RecyclerView) active().getView().findViewById(R.id.landing_settings_recycler))
                .findViewHolderForAdapterPosition(0) != null));
        ((RecyclerView) active().requireView().findViewById(R.id.landing_settings_recycler))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(TestSupport.await(() -> active() instanceof ProfileFragment && active().getView() != null));
    }

    private String text(int id) {
        return ((TextView) active().requireView().findViewById(id)).getText().toString();
    }

    private Fragment active() {
        // Every lookup in this class treats the fragment registered under Router.activeRouteTag as
        // the visible screen.
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }
}
