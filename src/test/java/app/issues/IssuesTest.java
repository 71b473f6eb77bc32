package app.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.article.ArticlePagerFragment;
import app.data.model.Issue2;
import app.interactors.AuthInteractor;
import app.interactors.IssuesInteractor;
import app.player.PreferenceStore;
import app.router.Router;
import app.router.RouterViewModel;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.main.MainActivityLight;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class IssuesTest {
    private MainActivityLight activity;

    /** Six older issues added to the data set, so that the first load (10) leaves one for paging. */
    @BeforeClass
    public static void moreIssues() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray issues = data.getAsJsonArray("issues");
        for (int i = 1; i <= 6; i++) {
            JsonObject issue = issues.get(1).getAsJsonObject().deepCopy();
            issue.addProperty("id", String.valueOf(3090 + i));
            issue.addProperty("number", String.valueOf(10 + i));
            issue.addProperty("date", String.format("%02d/01/2025", i));
            issue.getAsJsonArray("articles").get(0).getAsJsonObject().addProperty("id", String.valueOf(8990 + i));
            issue.getAsJsonArray("articles").get(1).getAsJsonObject().addProperty("id", String.valueOf(8980 + i));
            issues.add(issue);
        }
        File file = File.createTempFile("issues", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubs.data", file.getPath());
    }

    @Test
    public void subscriberPagesFromTheCurrentIssueAndSeesRecentlyViewed() {
        TestSupport.login();
        IssuePagerFragment issues = open(10);
        View first = page(issues, 0);
        assertTrue(texts(first).containsAll(List.of("Vol. 44, No. 03", "Silver catches up", "Bank deposits on the move")));
        assertFalse(texts(first).contains(activity.getString(R.string.issue_recently_viewed)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.issue_layout_swipe_to_navigate_bar).getVisibility());

        find(first, "Silver catches up").performClick();
        assertTrue(TestSupport.await(() -> active() instanceof ArticlePagerFragment));
        activity.onBackPressed();
        assertTrue(TestSupport.await(() -> active() instanceof IssuePagerFragment && active().getView() != null));
        IssuePagerFragment back = (IssuePagerFragment) active();
        assertTrue(TestSupport.await(() -> back.adapter.getItemCount() == 10));

        RecyclerView pager = back.requireView().findViewById(R.id.issue_pager_recycler);
        pager.scrollBy(40, 0);
        pager.getOnFlingListener().onFling(5000, 0);
        assertTrue(TestSupport.await(() -> back.adapter.getItemCount() == 11));
        assertFalse(PreferenceStore.SingletonHolder.instance.prefs.getBoolean("show_on_swipe_bar", true));
        assertTrue(TestSupport.await(() -> page(back, 1) != null
                && texts(page(back, 1)).containsAll(List.of("Vol. 44, No. 02", "Japan's bond market wakes up",
                activity.getString(R.string.issue_recently_viewed), "02/06/26"))));
        assertEquals(View.GONE, page(back, 1).findViewById(R.id.issue_layout_swipe_to_navigate_bar).getVisibility());
    }

    @Test
    public void guestSeesFreeIssuesAndAYearWithItsLockedIssues() throws Exception {
        TestSupport.server();
        AuthInteractor.Holder.INSTANCE.logout();
        IssuePagerFragment issues = open(2);
        View first = page(issues, 0);
        String locked = activity.getString(R.string.issue_article_locked);
        assertTrue(texts(first).containsAll(List.of("Vol. 44, No. 01", "A year of easy money, again")));
        assertFalse(texts(first).contains(locked));
        assertEquals(View.GONE, first.findViewById(R.id.issue_layout_swipe_to_navigate_bar).getVisibility());

        IssuesInteractor interactor = IssuesInteractor.DatabaseHolder.instance;
        Completable.defer(interactor::refreshIssuesByYear).subscribeOn(Schedulers.io()).blockingAwait();
        Issue2 current = Single.fromCallable(() -> interactor.issueDao.findByFlags(4)).subscribeOn(Schedulers.io()).blockingGet()
                .stream().filter(i -> "3105".equals(i.remoteId)).findFirst().get();
        RouterViewModel.forFragment(issues).router.push(AppRoutes.issuesYearRoute(current.key, 2026));
        assertTrue(TestSupport.await(() -> active() != issues && active() instanceof IssuePagerFragment
                && ((IssuePagerFragment) active()).adapter != null
                && ((IssuePagerFragment) active()).adapter.getItemCount() == 3));
        IssuePagerFragment year = (IssuePagerFragment) active();
        assertTrue(TestSupport.await(() -> page(year, 0) != null && texts(page(year, 0)).containsAll(
                List.of("Vol. 44, No. 03", "Silver catches up", locked))));
    }

    private IssuePagerFragment open(int count) {
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        assertTrue(TestSupport.await(() -> active() instanceof IssuePagerFragment
                && ((IssuePagerFragment) active()).adapter != null
                && ((IssuePagerFragment) active()).adapter.getItemCount() == count
                && page((IssuePagerFragment) active(), 0) != null
                && texts(page((IssuePagerFragment) active(), 0)).size() > 3));
        return (IssuePagerFragment) active();
    }

    private Fragment active() {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }

    private static View page(IssuePagerFragment fragment, int position) {
        RecyclerView pager = fragment.requireView().findViewById(R.id.issue_pager_recycler);
        return pager.getLayoutManager().findViewByPosition(position);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (View) root.getParent();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
