/*
 * Robolectric tests of the sign-up form reached from the feed. start sets a preference flag, opens
 * the main activity, taps the first hub card, waits for a four-item feed and taps the item at
 * position 2 to reach SignUpFragment. Each test then drives the form through fill and submit and
 * checks the outcome three ways: the sign-ups held by the test server, the fragment under
 * Router.activeRouteTag, and the animations Robolectric records on the field views. The helpers
 * look the active fragment up again on every call because the route changes during a test.
 */
package app.adg.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adg.feed.AdgFragment;
import app.player.PreferenceStore;
import app.router.Router;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.main.MainActivityLight;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdgSignUpTest {
    /**
     * Fields in the order the form rejects them; assertShakes takes an index into this array, so
     * reordering it changes which view each test step expects to shake. policy_text is the view
     * that shakes for the unticked terms checkbox.
     */
    private static final int[] FIELDS = {R.id.adg_sign_up_first_name, R.id.adg_sign_up_last_name,
            R.id.adg_sign_up_email, R.id.policy_text};
    private MainActivityLight activity;

    @Before
    public void start() {
        // Runs before the activity is built; the tests later read stored sign-ups back through the
        // same TestSupport.server().
        TestSupport.server();
        // Written before the activity is built so the flag is already in place when the feed first
        // loads.
        PreferenceStore.SingletonHolder.instance.prefs.edit().putBoolean("adg_sign_up", true).apply();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        TestSupport.hubCard(activity, R.id.hub_card1).performClick();
        // Four items here, against three after a finished sign-up in the first test.
        assertEquals(4, awaitFeed(4));
        // Scrolling first makes RecyclerView lay out and bind position 2; until then
        // findViewHolderForAdapterPosition returns null.
        list().scrollToPosition(2);
        assertTrue(TestSupport.await(() -> list().findViewHolderForAdapterPosition(2) != null));
        list().findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(TestSupport.await(() -> active() instanceof SignUpFragment));
    }

    @Test
    public void signUpIsStoredThenTheFinishPageShowsAndTheBannerGoes() {
        // Sign-ups already on the server; the new one is read at index before, so entries from
        // earlier runs do not matter.
        int before = TestSupport.server().adgSignUps().size();
        fill("Ann", "Lee", "ann@example.com", "555-0100", true);
        submit();
        assertTrue(TestSupport.await(() -> active() instanceof SignUpFinishFragment));
        // The stored record uses the server's keys (firstname, lastname, isSub), not the form's
        // view ids.
        Map<String, String> stored = TestSupport.server().adgSignUps().get(before);
        assertEquals("ann@example.com", stored.get("email"));
        assertEquals("Ann", stored.get("firstname"));
        assertEquals("Lee", stored.get("lastname"));
        assertEquals("555-0100", stored.get("phone"));
        assertEquals("0", stored.get("isSub"));
        active().requireView().findViewById(R.id.conf_reg_finish_done).performClick();
        // Pressing done leaves the finish page and the feed drops from four items to three.
        assertEquals(3, awaitFeed(3));
    }

    @Test
    public void eachWrongFieldShakesAndOfflineShowsTheMessage() {
        // Each step fills one more field, so the first still-invalid field moves along FIELDS.
        // Phone stays empty throughout and never shakes, and "ann.example.com", lacking an @,
        // still shakes field 2, the email.
        int before = TestSupport.server().adgSignUps().size();
        fill("", "", "", "", false);
        assertShakes(0);
        fill("Ann", "", "", "", false);
        assertShakes(1);
        fill("Ann", "Lee", "", "", false);
        assertShakes(2);
        fill("Ann", "Lee", "ann.example.com", "", false);
        assertShakes(2);
        fill("Ann", "Lee", "ann@example.com", "", false);
        assertShakes(3);

        // The current network info is kept so it can be restored once the offline check is done.
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        fill("Ann", "Lee", "ann@example.com", "", true);
        submit();
        String noInternet = activity.getString(R.string.internet_not_available_alert_msg);
        assertTrue(TestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && TestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), noInternet)));
        shadowOf(cm).setActiveNetworkInfo(network);
        assertTrue(active() instanceof SignUpFragment);
        // The count is unchanged, so nothing was stored while offline.
        assertEquals(before, TestSupport.server().adgSignUps().size());
    }

    /**
     * Clears recorded animations on all four fields, submits, waits for the given field to
     * animate, then checks no other field did. For field 1, only the last-name view may shake.
     */
    private void assertShakes(int field) {
        for (int id : FIELDS) {
            shadowOf(active().requireView().<View>findViewById(id)).clearAnimations();
        }
        submit();
        assertTrue(TestSupport.await(() -> shaken(FIELDS[field])));
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(i == field, shaken(FIELDS[i]));
        }
    }

    private boolean shaken(int id) {
        // Any recorded animation on the view counts as a shake.
        return !shadowOf(active().requireView().<View>findViewById(id)).getAnimations().isEmpty();
    }

    private void fill(String first, String last, String email, String phone, boolean terms) {
        View view = active().requireView();
        ((TextView) view.findViewById(R.id.adg_sign_up_first_name)).setText(first);
        ((TextView) view.findViewById(R.id.adg_sign_up_last_name)).setText(last);
        ((TextView) view.findViewById(R.id.adg_sign_up_email)).setText(email);
        ((TextView) view.findViewById(R.id.adg_sign_up_phone)).setText(phone);
        ((CheckBox) view.findViewById(R.id.adg_sign_up_policy_checkbox)).setChecked(terms);
    }

    private void submit() {
        active().requireView().findViewById(R.id.adg_sign_up_submit).performClick();
    }

    /**
     * Waits until the active fragment is AdgFragment and its list adapter holds exactly count
     * items, so on return the value always equals count.
     */
    private int awaitFeed(int count) {
        assertTrue(TestSupport.await(() -> active() instanceof AdgFragment && list() != null
                && list().getAdapter() != null && list().getAdapter().getItemCount() == count));
        return list().getAdapter().getItemCount();
    }

    private RecyclerView list() {
        // Returns null while the fragment has no view, so await lambdas can poll without throwing.
        return active().getView() == null ? null : active().getView().findViewById(R.id.recycler_view_adg);
    }

    private Fragment active() {
        // The fragment tagged Router.activeRouteTag is the route currently shown.
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }
}
