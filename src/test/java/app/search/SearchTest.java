/*
 * Robolectric tests of the search screen opened from the hub toolbar. Before each test, setup logs
 * in, clears SearchInteractor's cachedResult and opens search; each test then types a keyword and
 * fires the IME search action. One test checks that hits are ordered newest first and that each
 * hit type opens its own screen. The other checks that a one-letter keyword sends nothing, an
 * unknown keyword gives an empty list, and no network shows the no-internet dialog. row returns
 * null for unbound positions, so the await conditions can test it.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.article.ArticleGroup;
import app.article.ArticlePagerFragment;
import app.interactors.SearchInteractor;
import app.router.Router;
import app.ui.podcasts.PodcastsFragment;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.data.views.ArticleSearch;
import com.elleto.grants.ui.main.MainActivityLight;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MainActivityLight activity;

    @Before
    public void start() {
        TestSupport.login();
        TestSupport.playerService();
        // cachedResult is cleared before the activity is built, because the tests read it to tell
        // whether a search ran. A value left over from an earlier test would break that check.
        SearchInteractor.SearchInteractorProvider.instance.cachedResult = null;
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        TestSupport.hubCard(activity, R.id.hub_card1);
        // The hub toolbar's search item opens SearchFragment, whose field must show the
        // search-everywhere hint.
        Toolbar toolbar = active().requireView().findViewById(R.id.hub_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.search, 0);
        assertTrue(TestSupport.await(() -> active() instanceof SearchFragment));
        assertEquals(activity.getString(R.string.search_hint_everywhere), input().getHint().toString());
    }

    @Test
    public void hitsComeNewestFirstAndEachOpensItsScreen() {
        search("silver");
        // At least three hits must be bound before the adapter's list is read, since positions 0
        // to 2 are used below.
        assertTrue(TestSupport.await(() -> adapter().getItemCount() >= 3 && row(0) != null));
        List<ArticleSearch> hits = adapter().articles;
        // Each neighbouring pair must be non-increasing in date; for example 30, 20, 20 passes and
        // 20, 30 fails.
        for (int i = 1; i < hits.size(); i++) {
            assertTrue(hits.get(i - 1).date >= hits.get(i).date);
        }
        // The first three hits cover one of each destination: a daily reel entry, a newsletter
        // article and a podcast.
        assertEquals("ADG", hits.get(0).type);
        assertEquals("newsletter", hits.get(1).type);
        assertEquals("Podcast", hits.get(2).type);
        assertTrue(TestSupport.shows(row(0), "Silver premium"));
        assertTrue(TestSupport.shows(row(0), "February 9, 2026 Almost Daily Grant's"));

        row(1).performClick();
        assertTrue(TestSupport.await(() -> active() instanceof ArticlePagerFragment
                && TestSupport.shows(active().getView(), "Silver catches up")));
        // The pager receives the hit's id as articleId, which ties the opened article to the hit
        // by id and not only by the title it shows.
        assertEquals(hits.get(1).id, active().requireArguments().getLong("articleId"));
        backToResults();

        row(2).performClick();
        assertTrue(TestSupport.await(() -> active() instanceof PodcastsFragment));
        // A podcast hit opens PodcastsFragment focused on the hit's id, with a flag marking that
        // it came from search.
        assertEquals(hits.get(2).id, active().requireArguments().getLong("focusedPodcast"));
        assertTrue(active().requireArguments().getBoolean("openedFromSearch"));
        backToResults();

        row(0).performClick();
        assertTrue(TestSupport.await(() -> active() instanceof ArticlePagerFragment
                && TestSupport.shows(active().getView(), "Dealers report silver coin premiums above ten percent.")));
        // The ADG hit opens in the pager as part of a DailyReel article group.
        assertTrue(active().requireArguments().getParcelable("articleGroup") instanceof ArticleGroup.DailyReel);
    }

    @Test
    public void shortKeywordIsNotSentNoHitsShowAnEmptyListAndOfflineShowsTheMessage() {
        search("s");
        // The condition never holds, so this await serves only to spend its wait time and its
        // result is ignored; after it, the cache must still be null for the one-letter keyword.
        TestSupport.await(() -> false);
        assertNull(SearchInteractor.SearchInteractorProvider.instance.cachedResult);

        search("zzqx");
        // A non-null cachedResult marks the zzqx search as finished. The adapter must then hold
        // zero items, with no dialog showing.
        assertTrue(TestSupport.await(() -> SearchInteractor.SearchInteractorProvider.instance.cachedResult != null
                && list().getAdapter() != null));
        assertEquals(0, adapter().getItemCount());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // The active network is removed before the next search, which is expected to show the
        // no-internet dialog and leave the list empty.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        search("gold");
        String noInternet = activity.getString(R.string.internet_not_available_alert_msg);
        assertTrue(TestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && TestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), noInternet)));
        assertEquals(0, adapter().getItemCount());
    }

    private void search(String keyword) {
        // The keyword is set first and then submitted through the editor action, the same path as
        // the keyboard's search key.
        input().setText(keyword);
        input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void backToResults() {
        activity.onBackPressed();
        // Back must return to SearchFragment with row 2 bound again, so the next tap on any of
        // rows 0 to 2 finds a view.
        assertTrue(TestSupport.await(() -> active() instanceof SearchFragment && row(2) != null));
    }

    private EditText input() {
        return active().requireView().findViewById(R.id.search_text);
    }

    private RecyclerView list() {
        return active().requireView().findViewById(R.id.recycler_view_search);
    }

    private com.elleto.grants.ui.search.SearchAdapter adapter() {
        return ((SearchFragment) active()).adapter;
    }

    private View row(int position) {
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private Fragment active() {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }
}
