/*
 * Tests the conference list and offers static helpers to reach and read it. openConferences clicks
 * the Hub tab and the conferences card, then waits with await until the expected number of rows is
 * laid out. page finds the resumed fragment of a type, and text reads a TextView under a given
 * root. The online test reads the first two rows and opens the registration options. The offline
 * test expects an empty list, the placeholder and the no-internet message.
 */
package app.ui.conferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.article.Reader;
import app.conference.register.ConfRegOptionFragment;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.main.MainActivityLight;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The 2000dp-tall screen matters because getChildCount counts only rows that are laid out. A short
 * screen could leave rows out and fail the row count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ConferencesTest {

    /** Opens the Hub tab and its Conferences card; returns the list once the rows are bound. */
    public static RecyclerView openConferences(FragmentActivity activity, int rows) {
        // Child 1 of the tab strip is the Hub tab, as TestSupport.hubCard also assumes.
        TestSupport.tabs(activity).getChildAt(1).performClick();
        assertTrue(await(() -> activity.findViewById(R.id.hub_card1) != null
                && activity.findViewById(R.id.hub_card1).getVisibility() == View.VISIBLE));
        // The conferences card sits at a different position depending on whether a user is logged
        // in: card 3 when logged in, card 4 when not.
        View card = activity.findViewById(app.util.ViewUtils.isLoggedIn() ? R.id.hub_card3 : R.id.hub_card4);
        card.performClick();
        // The row count is the number of attached row views, not adapter items. Passing 0
        // therefore waits for an empty list, as in the offline test.
        assertTrue(await(() -> page(activity, ConferencesFragment.class) != null
                && ((RecyclerView) activity.findViewById(R.id.conferences_recycler)).getChildCount() == rows));
        return activity.findViewById(R.id.conferences_recycler);
    }

    /** TestSupport.await stepping paused frames: the progress indicator animates without end. */
    public static boolean await(BooleanSupplier condition) {
        // While paused, frames advance only when the main looper is idled forward, so each poll
        // below moves exactly one frame delay.
        ShadowChoreographer.setPaused(true);
        return TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            return condition.getAsBoolean();
        });
    }

    /** The shown fragment of the type, or null. */
    public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Requiring a resumed fragment with a view skips fragments still being added or kept
            // on the back stack. The first match in fragment-manager order wins.
            if (type.isInstance(f) && f.isResumed() && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Takes a root view so a row or an option block can be searched instead of the whole screen.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsConferencesAndRegisterOpensTheWizard() {
        TestSupport.server();
        MainActivityLight activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        RecyclerView list = openConferences(activity, 2);

        View live = list.getChildAt(0);
        assertEquals("Spring 2026 Conference", text(live, R.id.conference_item_title));
        assertEquals("1 Example Plaza", text(live, R.id.conference_item_place));
        assertEquals("New York", text(live, R.id.conference_item_city));
        // The speakers are joined with a newline after each name, so the text ends in a trailing
        // newline.
        assertEquals("Alex Smith, Sam Lee\n", text(live, R.id.conference_item_speakers));
        assertEquals(View.GONE, live.findViewById(R.id.conference_item_already_register).getVisibility());
        assertEquals("Register", text(live, R.id.conference_item_register));
        // The second row shows no Register button.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.conference_item_register).getVisibility());

        live.findViewById(R.id.conference_item_register).performClick();
        assertTrue(await(() -> page(activity, ConfRegOptionFragment.class) != null));
        View option = page(activity, ConfRegOptionFragment.class).requireView();
        // The live and webinar option blocks share the same inner ids, so each lookup is scoped to
        // its block first.
        assertEquals("Attend in New York", text(option.findViewById(R.id.conf_reg_option_live), R.id.conf_reg_option_title));
        assertEquals("$895.00 per person", text(option.findViewById(R.id.conf_reg_option_live), R.id.conf_reg_option_cost));
        assertEquals("$295.00 per person", text(option.findViewById(R.id.conf_reg_option_webinar), R.id.conf_reg_option_cost));
    }

    @Test
    public void offlineListIsEmptyAndSaysSo() {
        TestSupport.server();
        MainActivityLight activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        // The network is removed before the list is opened, so the first load already runs
        // offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RecyclerView list = openConferences(activity, 0);
        View placeholder = activity.findViewById(R.id.conferences_no_data_available_placeholder);
        assertTrue(await(() -> placeholder.getVisibility() == View.VISIBLE));
        // The adapter is checked as well as the laid-out children: zero children alone could also
        // mean rows not yet laid out.
        assertEquals(0, list.getAdapter().getItemCount());
        String message = activity.getString(R.string.internet_not_available_alert_msg);
        // The message may be shown anywhere in the window, so all texts under the decor view are
        // searched.
        assertTrue(await(() -> Reader.texts(activity.getWindow().getDecorView()).contains(message)));
    }

}
