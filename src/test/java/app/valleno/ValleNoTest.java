/*
 * Tests the investment-ideas screen behind hub card 6. Setup logs in, builds the activity and
 * waits for that card. The online test checks the first of three rows, opens its article in the
 * reader, then goes back twice to reach the Hub. The offline test expects the placeholder and a
 * no-internet snackbar.
 */
package app.valleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.article.ArticlePagerFragment;
import app.hub.HubFragment;
import app.router.Router;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.main.MainActivityLight;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValleNoTest {
    private MainActivityLight activity;

    @Before
    public void start() {
        TestSupport.login();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        // Only waits for card 6 to be shown. The returned view is not used.
        TestSupport.hubCard(activity, R.id.hub_card6);
    }

    @Test
    public void ideasAreListedAndOneOpensTheReaderAndBackReturnsToTheHub() {
        active().requireView().findViewById(R.id.hub_card6).performClick();
        // Waits for all three items and a bound first row, because the row's views are read right
        // after.
        assertTrue(TestSupport.await(() -> active() instanceof ValleNoFragment && list().getAdapter() != null
                && list().getAdapter().getItemCount() == 3 && list().findViewHolderForAdapterPosition(0) != null));
        View first = list().findViewHolderForAdapterPosition(0).itemView;
        // The company-name view holds both the name and the ticker, so each is checked with
        // contains.
        assertTrue(text(first, R.id.investment_ideas_item_company_name).contains("Example Mining Corp"));
        assertTrue(text(first, R.id.investment_ideas_item_company_name).contains("EXMC"));
        assertEquals("The copper question", text(first, R.id.investment_ideas_item_article_title));
        assertEquals(View.GONE, active().requireView()
                .findViewById(R.id.investment_ideas_no_data_available_placeholder).getVisibility());

        first.performClick();
        // The article is open once any shown text in the reader holds its title.
        assertTrue(TestSupport.await(() -> active() instanceof ArticlePagerFragment
                && TestSupport.shows(active().getView(), "The copper question")));
        // The first back leaves the reader for the list, and the second leaves the list for the
        // Hub.
        activity.onBackPressed();
        assertTrue(TestSupport.await(() -> active() instanceof ValleNoFragment));
        activity.onBackPressed();
        assertTrue(TestSupport.await(() -> active() instanceof HubFragment));
    }

    @Test
    public void offlineShowsThePlaceholderAndTheNoInternetSnackbar() {
        // Going offline before the card is clicked makes the list's first load fail.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        active().requireView().findViewById(R.id.hub_card6).performClick();
        String noInternet = activity.getString(R.string.internet_not_available_alert_msg);
        assertTrue(TestSupport.await(() -> active() instanceof ValleNoFragment
                && TestSupport.shows(activity.findViewById(R.id.snackbar_layout), noInternet)));
        assertEquals(View.VISIBLE, active().requireView()
                .findViewById(R.id.investment_ideas_no_data_available_placeholder).getVisibility());
    }

    private RecyclerView list() {
        // requireView throws when the fragment has no view. Inside the waits, the type check runs
        // first.
        return active().requireView().findViewById(R.id.investment_ideas_recycler);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Fragment active() {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }
}
