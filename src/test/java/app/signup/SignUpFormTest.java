/*
 * Drives the sign-up form end to end: each test taps a hub card, then a list row, to reach
 * SignUpFragment. It fills the form and checks what the test server recorded and which screen
 * follows. Setup logs out and clears the stored "user_info_submitted" flag before building the
 * activity, so every test starts from a user who has not sent their details. Helpers share the
 * activity field and read the current screen through the router's active tag, so each call sees
 * whichever fragment is shown at that moment. Sign-ups are counted before a submit so later checks
 * index only the new record.
 */
package app.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import app.article.ArticleGroup;
import app.article.ArticlePagerFragment;
import app.interactors.AuthInteractor;
import app.interactors.QuanoVanInteractor;
import app.player.PreferenceStore;
import app.quanovan.QuanoVanFragment;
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
public class SignUpFormTest {
    /**
     * The order matters because assertShakes takes an index into this array. Index 0 is the first
     * name and index 3 is the policy text, which the validation test expects to shake when the
     * terms checkbox is left unchecked.
     */
    private static final int[] FIELDS = {R.id.sign_up_form_first_name, R.id.sign_up_form_last_name,
            R.id.sign_up_form_email, R.id.policy_text};
    private MainActivityLight activity;

    @Before
    public void start() {
        // Starts the server before the activity is built, so the app's requests go to it from the
        // first screen.
        TestSupport.server();
        AuthInteractor.Holder.INSTANCE.logout();
        // Together with the logout, this resets the state that shouldRequestUserInfo reports on.
        // The tests check that state after a send and after a failed one.
        PreferenceStore.SingletonHolder.instance.prefs.edit().putBoolean("user_info_submitted", false).apply();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        // Only brings the Hub on screen, so the tests can click its cards. The returned card is
        // not used.
        TestSupport.hubCard(activity, R.id.hub_card1);
    }

    @Test
    public void highlightReelFormSendsTheSignUpThenOpensTheArticle() {
        // Card 2 opens the QuanoVan list, and row position 1 is the second row.
        openForm(R.id.hub_card2, QuanoVanFragment.class, R.id.articles_list, 1);
        assertEquals("Highlight reel", text(R.id.sign_up_form_title));
        assertEquals("Sign up to hear more about these articles.", text(R.id.sign_up_form_desc));
        // The size before submitting is the index the new sign-up will have, used with get(before)
        // below.
        int before = TestSupport.server().quanovanSignUps().size();
        fill("Ann", "Lee", "ann@example.com", true);
        ((TextView) active().requireView().findViewById(R.id.sign_up_form_phone)).setText("555-0100");
        submit();
        assertTrue(TestSupport.await(() -> active() instanceof ArticlePagerFragment));
        assertTrue(active().requireArguments().getParcelable("articleGroup") instanceof ArticleGroup.QuanoVan);
        Map<String, String> sent = TestSupport.server().quanovanSignUps().get(before);
        assertEquals("Ann", sent.get("firstname"));
        assertEquals("Lee", sent.get("lastname"));
        assertEquals("ann@example.com", sent.get("email"));
        assertEquals("555-0100", sent.get("phone"));
        // When the form is opened from an article row, it sends an AID. The gate test below checks
        // that AID is absent.
        assertEquals("9003", sent.get("AID"));
        // After a successful send, the interactor stops asking for user info.
        assertFalse(QuanoVanInteractor.Holder.instance.shouldRequestUserInfo());
    }

    @Test
    public void adgGateSendsWithoutArticleAndOpensTheDay() {
        openForm(R.id.hub_card1, AdgFragment.class, R.id.recycler_view_adg, 0);
        assertEquals("Almost Daily Grant's", text(R.id.sign_up_form_title));
        int before = TestSupport.server().quanovanSignUps().size();
        fill("Ann", "Lee", "ann@example.com", true);
        submit();
        assertTrue(TestSupport.await(() -> active() instanceof ArticlePagerFragment));
        assertTrue(active().requireArguments().getParcelable("articleGroup") instanceof ArticleGroup.EmptyDailyReel);
        // The gate form sends no AID key at all, so get returns null.
        assertNull(TestSupport.server().quanovanSignUps().get(before).get("AID"));
    }

    @Test
    public void eachWrongFieldShakesAndOfflineShowsTheMessage() {
        // Each step fills one more field, and only the first invalid field should shake. With
        // everything empty, index 0 shakes. With only the first name, index 1 shakes. An email
        // without an @ still points at index 2. With a valid email but terms unchecked, index 3
        // (the policy text) shakes.
        openForm(R.id.hub_card2, QuanoVanFragment.class, R.id.articles_list, 1);
        int before = TestSupport.server().quanovanSignUps().size();
        fill("", "", "", false);
        assertShakes(0);
        fill("Ann", "", "", false);
        assertShakes(1);
        fill("Ann", "Lee", "", false);
        assertShakes(2);
        fill("Ann", "Lee", "ann.example.com", false);
        assertShakes(2);
        fill("Ann", "Lee", "ann@example.com", false);
        assertShakes(3);

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Saves the current network so it can be put back after the offline step.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the form takes its offline path on submit instead of sending.
        shadowOf(cm).setActiveNetworkInfo(null);
        fill("Ann", "Lee", "ann@example.com", true);
        submit();
        String noInternet = activity.getString(R.string.internet_not_available_alert_msg);
        assertTrue(TestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && TestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), noInternet)));
        shadowOf(cm).setActiveNetworkInfo(network);
        // After the offline attempt the form is still shown and the sign-up count has not grown.
        // The interactor also still wants user info.
        assertTrue(active() instanceof SignUpFragment);
        assertEquals(before, TestSupport.server().quanovanSignUps().size());
        assertTrue(QuanoVanInteractor.Holder.instance.shouldRequestUserInfo());
    }

    /**
     * Waiting only for the screen type is not enough, because the list can exist before its rows
     * are bound. The loop therefore also requires a view holder at the position before that row is
     * clicked.
     */
    private void openForm(int card, Class<?> screen, int listId, int position) {
        active().requireView().findViewById(card).performClick();
        assertTrue(TestSupport.await(() -> {
            // The view is null until the fragment transaction has run, so the lookup below would
            // fail without this guard.
            if (!screen.isInstance(active()) || active().getView() == null) {
                return false;
            }
            RecyclerView list = active().getView().findViewById(listId);
            return list.findViewHolderForAdapterPosition(position) != null;
        }));
        RecyclerView list = active().requireView().findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(TestSupport.await(() -> active() instanceof SignUpFragment));
    }

    /**
     * Recorded animations are cleared on all four views before the submit. Otherwise one left from
     * an earlier step would count as a shake. For example, with field 2 only the email view may
     * hold an animation afterwards.
     */
    private void assertShakes(int field) {
        for (int id : FIELDS) {
            shadowOf(active().requireView().<View>findViewById(id)).clearAnimations();
        }
        submit();
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(i == field, !shadowOf(active().requireView().<View>findViewById(FIELDS[i])).getAnimations().isEmpty());
        }
    }

    /**
     * All four inputs are overwritten on every call, so values from one validation step never
     * carry into the next.
     */
    private void fill(String first, String last, String email, boolean terms) {
        View view = active().requireView();
        ((TextView) view.findViewById(R.id.sign_up_form_first_name)).setText(first);
        ((TextView) view.findViewById(R.id.sign_up_form_last_name)).setText(last);
        ((TextView) view.findViewById(R.id.sign_up_form_email)).setText(email);
        ((CheckBox) view.findViewById(R.id.sign_up_policy_checkbox)).setChecked(terms);
    }

    private void submit() {
        active().requireView().findViewById(R.id.sign_up_form_submit).performClick();
    }

    private String text(int id) {
        return ((TextView) active().requireView().findViewById(id)).getText().toString();
    }

    /**
     * Returns the fragment the router tagged as active, which can be null before any route is
     * shown.
     */
    private Fragment active() {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }
}
