/*
 * Robolectric tests of the daily feed opened from the first hub card. The first test checks how
 * days are grouped and shown, then that opening a day goes first to the sign-up gate and, once
 * user info is marked submitted, to the article reader. The second test takes the device offline
 * and expects the no-internet snackbar. Shared helpers find the active fragment by the router's
 * tag and wait for the feed list to be laid out.
 */
package app.adg.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.article.ArticleGroup;
import app.article.ArticlePagerFragment;
import app.data.model.DailyArticleRelation;
import app.player.PreferenceStore;
import app.router.Route;
import app.router.Router;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.adg.ADGAdapter;
import com.elleto.grants.ui.main.MainActivityLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdgFeedTest {
    private MainActivityLight activity;

    @Test
    public void daysAreGroupedWithTheBannerAndADayOpensTheReaderBehindTheGate() {
        TestSupport.server();
        ADGAdapter adapter = openFeed();
        // Four adapter items, with view type 1 at position 2, the banner placed among the days.
        assertEquals(4, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(2));
        DailyArticleRelation newest = adapter.articles.get(0);
        assertEquals("Silver premium", newest.article.get(0).getTitle());
        assertEquals("Copper inventories", adapter.articles.get(1).article.get(0).getTitle());
        assertEquals("Margin debt record", adapter.articles.get(3).article.get(0).getTitle());
        // Position 0 shows the newest day's date and its article titles.
        View first = list().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("February 9, 2026", ((TextView) first.findViewById(R.id.adg_date)).getText().toString());
        assertTrue(TestSupport.shows(first, "Office loans"));

        // Before user info is submitted, opening a day shows the sign-up form, carrying the ADG
        // form style, action 2, and the article reader as the route to open next.
        first.performClick();
        assertTrue(TestSupport.await(() -> active() instanceof app.signup.SignUpFragment));
        Bundle args = active().requireArguments();
        assertEquals(R.style.SignUpFormAdg, args.getInt("style"));
        assertEquals(2, args.getInt("action"));
        Route next = args.getParcelable("nextRoute");
        assertEquals(ArticlePagerFragment.class.getName(), next.fragmentKey.className);

        // Marking user info as submitted lets the next click pass the gate and open the reader
        // directly.
        PreferenceStore.SingletonHolder.instance.prefs.edit().putBoolean("user_info_submitted", true).apply();
        // Back from the sign-up form returns to the feed, which must be laid out again before its
        // row can be clicked.
        activity.onBackPressed();
        awaitFeed();
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        // The day's second article has a bold run broken by <br>; the day still loads.
        assertTrue(TestSupport.await(() -> active() instanceof ArticlePagerFragment
                && TestSupport.shows(active().getView(), "Dealers report silver coin premiums above ten percent.")));
        // The reader gets an EmptyDailyReel group and the newest day's daily key as its article
        // id.
        assertTrue(active().requireArguments().getParcelable("articleGroup") instanceof ArticleGroup.EmptyDailyReel);
        assertEquals(newest.daily.key, active().requireArguments().getLong("articleId"));
    }

    @Test
    public void offlineFeedShowsTheNoInternetSnackbar() {
        TestSupport.server();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        // Clearing the active network makes the device offline before the feed is opened.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TestSupport.hubCard(activity, R.id.hub_card1).performClick();
        String noInternet = activity.getString(R.string.internet_not_available_alert_msg);
        assertTrue(TestSupport.await(() -> TestSupport.shows(activity.findViewById(R.id.snackbar_layout), noInternet)));
    }

    private ADGAdapter openFeed() {
        TestSupport.playerService();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        TestSupport.hubCard(activity, R.id.hub_card1).performClick();
        return awaitFeed();
    }

    private ADGAdapter awaitFeed() {
        // Also waits for the first view holder, because findViewHolderForAdapterPosition returns
        // null until that row is laid out.
        assertTrue(TestSupport.await(() -> active() instanceof AdgFragment && list() != null
                && list().getAdapter() != null && list().getAdapter().getItemCount() == 4
                && list().findViewHolderForAdapterPosition(0) != null));
        return (ADGAdapter) list().getAdapter();
    }

    private RecyclerView list() {
        // Returns null while the fragment has no view, so the await conditions read false instead
        // of throwing.
        return active().getView() == null ? null : active().getView().findViewById(R.id.recycler_view_adg);
    }

    private Fragment active() {
        // The page shown now is the fragment tagged with Router.activeRouteTag.
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }
}
