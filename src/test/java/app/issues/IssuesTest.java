/*
 * Tests the Issues tab's horizontal pager of issues: first-load size, paging in an older issue by
 * flinging, the recently viewed block, the swipe hint bar, pooled article rows, and what a guest
 * sees of free and locked issues. moreIssues enlarges the shared test data once, before any test.
 * open(count) makes a Reader for the screen and waits until the pager lists enough issues with
 * page 0 filled. page() returns a laid-out page by adapter position, or null.
 */
package app.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.article.Reader;
import app.interactors.AuthInteractor;
import app.player.PreferenceStore;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class IssuesTest {
    /**
     * Set by open(); tests use it for the activity, the active route and opening articles.
     */
    private Reader screen;

    /**
     * Six older issues added to the data set, so that the first load (10) leaves one for paging, and eight more
     * articles in the current issue, so that its page scrolls.
     */
    @BeforeClass
    public static void moreIssues() throws Exception {
        JsonObject data = TestSupport.data();
        JsonArray issues = data.getAsJsonArray("issues");
        // Issue 1 is the template. For i = 1 this gives id 3091 and number 11. Its first two
        // articles get fresh ids (8991 and 8981) so no article id is duplicated.
        for (int i = 1; i <= 6; i++) {
            JsonObject issue = issues.get(1).getAsJsonObject().deepCopy();
            issue.addProperty("id", String.valueOf(3090 + i));
            issue.addProperty("number", String.valueOf(10 + i));
            issue.addProperty("date", String.format("%02d/01/2025", i));
            issue.getAsJsonArray("articles").get(0).getAsJsonObject().addProperty("id", String.valueOf(8990 + i));
            issue.getAsJsonArray("articles").get(1).getAsJsonObject().addProperty("id", String.valueOf(8980 + i));
            issues.add(issue);
        }
        // Issue 4 is the current issue. Copies of its second article get ids 8961 to 8968 and
        // distinct titles.
        JsonArray current = issues.get(4).getAsJsonObject().getAsJsonArray("articles");
        for (int i = 1; i <= 8; i++) {
            JsonObject article = current.get(1).getAsJsonObject().deepCopy();
            article.addProperty("id", String.valueOf(8960 + i));
            article.addProperty("title", "Bank deposits, part " + i);
            current.add(article);
        }
        // Served after all edits so the server returns the enlarged data.
        TestSupport.serve(data);
    }

    @Test
    public void subscriberPagesFromTheCurrentIssueAndSeesRecentlyViewed() {
        TestSupport.login();
        IssuePagerFragment issues = open(10);
        View first = page(issues, 0);
        assertTrue(Reader.texts(first).containsAll(List.of("Vol. 44, No. 03", "Silver catches up", "Bank deposits on the move")));
        // Before any article is viewed, the first page has no recently viewed block and shows the
        // swipe hint bar.
        assertFalse(Reader.texts(first).contains(screen.activity.getString(R.string.issue_recently_viewed)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.issue_layout_swipe_to_navigate_bar).getVisibility());

        // Opening an article and going back records it as recently viewed. The count stays at the
        // first load of 10.
        screen.open("Silver catches up");
        screen.activity.onBackPressed();
        assertTrue(TestSupport.await(() -> screen.active() instanceof IssuePagerFragment && screen.active().getView() != null));
        IssuePagerFragment back = (IssuePagerFragment) screen.active();
        assertTrue(TestSupport.await(() -> back.adapter.getItemCount() == 10));

        RecyclerView pager = back.requireView().findViewById(R.id.issue_pager_recycler);
        // The small drag before the fling moves the pager off rest, so the fling pages to the next
        // issue. That loads the 11th issue by paging.
        pager.scrollBy(40, 0);
        pager.getOnFlingListener().onFling(5000, 0);
        assertTrue(TestSupport.await(() -> back.adapter.getItemCount() == 11));
        // After a swipe the hint is turned off in preferences.
        assertFalse(PreferenceStore.SingletonHolder.instance.prefs.getBoolean("show_on_swipe_bar", true));
        // Page 1 is the previous issue and now shows the recently viewed block for the article
        // opened above.
        assertTrue(TestSupport.await(() -> page(back, 1) != null
                && Reader.texts(page(back, 1)).containsAll(List.of("Vol. 44, No. 02", "Japan's bond market wakes up",
                screen.activity.getString(R.string.issue_recently_viewed), "02/06/26"))));
        // The hint bar stays hidden on later pages once swiped.
        assertEquals(View.GONE, page(back, 1).findViewById(R.id.issue_layout_swipe_to_navigate_bar).getVisibility());
    }

    /** Rows scrolled off the first page go to the pool all pages share; on the next page they open its own articles. */
    @Test
    @Config(qualifiers = "w320dp-h480dp")
    public void pooledRowsOpenTheArticleOfThePageTheyAreOn() {
        TestSupport.login();
        IssuePagerFragment issues = open(10);
        ((RecyclerView) page(issues, 0).findViewById(R.id.issue_layout_recycler)).scrollBy(0, 5000);
        // Page 0's list was first scrolled far down on this short screen, so its rows go back to
        // the shared pool before the pager moves on.
        RecyclerView pager = issues.requireView().findViewById(R.id.issue_pager_recycler);
        pager.scrollBy(40, 0);
        pager.getOnFlingListener().onFling(5000, 0);
        assertTrue(TestSupport.await(() -> page(issues, 1) != null));
        ((RecyclerView) page(issues, 1).findViewById(R.id.issue_layout_recycler)).scrollToPosition(1);
        assertTrue(Reader.texts(Reader.page(screen.open("Japan's bond market wakes up"))).contains("Japan's bond market wakes up"));
    }

    @Test
    public void guestSeesFreeIssuesAndAYearWithItsLockedIssues() {
        TestSupport.server();
        AuthInteractor.Holder.INSTANCE.logout();
        // A guest gets exactly the two free issues. Their articles carry no lock text and the hint
        // bar is hidden.
        IssuePagerFragment free = open(2);
        assertTrue(TestSupport.await(() -> free.adapter.getItemCount() == 2));
        View first = page(free, 0);
        String locked = screen.activity.getString(R.string.issue_article_locked);
        assertTrue(Reader.texts(first).containsAll(List.of("Vol. 44, No. 01", "A year of easy money, again")));
        assertFalse(Reader.texts(first).contains(locked));
        assertEquals(View.GONE, first.findViewById(R.id.issue_layout_swipe_to_navigate_bar).getVisibility());

        // The year view lists three issues, and the current issue's articles show as locked.
        IssuePagerFragment year = screen.openYear(2026, "3105");
        assertTrue(TestSupport.await(() -> year.adapter.getItemCount() == 3 && page(year, 0) != null
                && Reader.texts(page(year, 0)).containsAll(List.of("Vol. 44, No. 03", "Silver catches up", locked))));
    }

    /** Opens the Issues tab once it lists at least this many issues (issues paged in stay in the database). */
    private IssuePagerFragment open(int count) {
        // A fresh Reader per call. Page 0 counts as loaded once it has more than three texts.
        screen = new Reader();
        assertTrue(TestSupport.await(() -> screen.active() instanceof IssuePagerFragment
                && ((IssuePagerFragment) screen.active()).adapter.getItemCount() >= count
                && page((IssuePagerFragment) screen.active(), 0) != null
                && Reader.texts(page((IssuePagerFragment) screen.active(), 0)).size() > 3));
        return (IssuePagerFragment) screen.active();
    }

    /**
     * Returns null when that position is not laid out yet, which callers wait on.
     */
    private static View page(IssuePagerFragment fragment, int position) {
        RecyclerView pager = fragment.requireView().findViewById(R.id.issue_pager_recycler);
        return pager.getLayoutManager().findViewByPosition(position);
    }
}
