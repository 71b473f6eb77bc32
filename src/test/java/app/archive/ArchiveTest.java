/*
 * One Robolectric test of the archive screen. It logs in, opens the archive through the fourth hub
 * card, checks the archive_year table through the database's open helper, then the view model's
 * year labels, the fast-scroll decoration and the first two rows. It then opens the newest issue
 * in the issue pager, goes back, and opens search from the toolbar. row and active re-query the
 * current fragment on each call, since the route changes along the way.
 */
package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.issues.IssuePagerFragment;
import app.router.Router;
import app.search.SearchFragment;
import app.ui.fastscroll.FastScroller;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.data.db.GrantsDatabase;
import com.elleto.grants.ui.main.MainActivityLight;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
    private MainActivityLight activity;

    @Test
    public void yearsAreRefreshedAndShownAndAnIssueOpensItsYearInThePager() {
        TestSupport.login();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        TestSupport.hubCard(activity, R.id.hub_card4).performClick();
        // Waiting for row 1 ensures both year rows are bound before they are read.
        assertTrue(TestSupport.await(() -> active() instanceof ArchiveFragment && row(1) != null));

        // One aggregate row: the first year must be 1983, the last the current year, and the count
        // equal to the span, e.g. 44 rows for 1983 to 2026 in 2026, which fits one row per year;
        // the smallest last_updated must be positive.
        Cursor years = GrantsDatabase.DatabaseHolder.instance.getOpenHelper().getReadableDatabase()
                .query("select min(year), max(year), count(*), min(last_updated) from archive_year");
        assertTrue(years.moveToFirst());
        assertEquals(1983, years.getInt(0));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), years.getInt(1));
        assertEquals(years.getInt(1) - 1983 + 1, years.getInt(2));
        assertTrue(years.getLong(3) > 0);
        years.close();
        // Labels come newest first, matching the order of the rows below.
        assertEquals(Arrays.asList("2026", "2025"), new ViewModelProvider(active()).get(ArchiveViewModel.class)
                .yearLists.getValue().labels);
        RecyclerView list = active().requireView().findViewById(R.id.archive_list);
        boolean scroller = false;
        // The flag ORs over every decoration, so the fast-scroll indicator may sit at any index.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            scroller |= list.getItemDecorationAt(i) instanceof FastScroller.SectionIndicator;
        }
        assertTrue(scroller);
        assertEquals("2026", ((TextView) row(0).findViewById(R.id.year_text)).getText().toString());
        assertEquals("2025", ((TextView) row(1).findViewById(R.id.year_text)).getText().toString());
        // Each year row holds its own nested list of that year's issues.
        RecyclerView issues = row(0).findViewById(R.id.archive_issues_list);
        assertEquals(3, issues.getAdapter().getItemCount());
        View newest = issues.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("02/06/26", ((TextView) newest.findViewById(R.id.issue_date)).getText().toString());

        newest.performClick();
        // The pager holds the same three issues as the year row and gets the year as the
        // ARG_ISSUES_YEAR argument.
        assertTrue(TestSupport.await(() -> active() instanceof IssuePagerFragment
                && ((IssuePagerFragment) active()).adapter.getItemCount() == 3
                && TestSupport.shows(active().getView(), "Vol. 44, No. 03")));
        assertEquals(2026, active().requireArguments().getInt("ARG_ISSUES_YEAR"));

        // Back returns to the archive, whose toolbar carries the search action.
        activity.onBackPressed();
        assertTrue(TestSupport.await(() -> active() instanceof ArchiveFragment));
        Toolbar toolbar = active().requireView().findViewById(R.id.archive_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.search, 0);
        assertTrue(TestSupport.await(() -> active() instanceof SearchFragment));
        assertEquals("article", active().requireArguments().getString("searchType"));
    }

    /**
     * Returns null at whichever step is missing (no view, no list, no bound holder) so await can
     * poll it.
     */
    private View row(int position) {
        RecyclerView list = active().getView() == null ? null : active().getView().findViewById(R.id.archive_list);
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private Fragment active() {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }
}
