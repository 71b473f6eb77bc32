/*
 * Test driver for the main screen shared by the article and bookmark tests. Building a Reader
 * starts the activity, so the test must set up login or guest state first. openYear and open move
 * through routes by waiting on the fragment under Router.activeRouteTag; page, article, texts and
 * find read the reader page, the database and view trees, and dialogMessage and confirm work the
 * dialog on top.
 */
package app.article;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Article2;
import app.interactors.ArticlesInteractor;
import app.interactors.IssuesInteractor;
import app.issues.IssuePagerFragment;
import app.router.Router;
import app.router.RouterViewModel;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.main.MainActivityLight;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, opened on the Issues tab, and what the tests read from it. */
public final class Reader {
    /**
     * Built when the Reader is constructed, so login or logout must come before new Reader().
     */
    public final MainActivityLight activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();

    public Fragment active() {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }

    /** Loads the Archive's years (getIssuesForYear) and opens one year's issues at an issue, as the Archive does. */
    public IssuePagerFragment openYear(int year, String remoteIssueId) {
        IssuesInteractor issues = IssuesInteractor.DatabaseHolder.instance;
        // Refreshes the issues by year on the io scheduler and blocks until done, so the lookup
        // below sees them.
        Completable.defer(issues::refreshIssuesByYear).subscribeOn(Schedulers.io()).blockingAwait();
        // Finds the local key of the issue with this remote id; get() throws if the refresh
        // produced no such issue.
        long key = Single.fromCallable(() -> issues.issueDao.findByFlags(4)).subscribeOn(Schedulers.io())
                .blockingGet().stream().filter(i -> remoteIssueId.equals(i.remoteId)).findFirst().get().key;
        // The activity first shows an issue pager; it is kept so the pushed year route can be told
        // apart from it.
        assertTrue(TestSupport.await(() -> active() instanceof IssuePagerFragment));
        Fragment list = active();
        RouterViewModel.forFragment(list).router.push(AppRoutes.issuesYearRoute(key, year));
        // Waits for a different IssuePagerFragment instance, the one for the pushed year route.
        assertTrue(TestSupport.await(() -> active() != list && active() instanceof IssuePagerFragment));
        return (IssuePagerFragment) active();
    }

    /** Taps the article with this title on the Issues page shown and waits for the reader to show it. */
    public ArticlePagerFragment open(String title) {
        // The title must be on screen before it can be tapped; the click goes to its parent row.
        assertTrue(TestSupport.await(() -> active() instanceof IssuePagerFragment && active().getView() != null
                && find(active().getView(), title) != null));
        ((View) find(active().getView(), title).getParent()).performClick();
        assertTrue(TestSupport.await(() -> active() instanceof ArticlePagerFragment));
        ArticlePagerFragment reader = (ArticlePagerFragment) active();
        // Waits until the pager's current page shows the title and the view model has loaded its
        // articles.
        TestSupport.await(() -> page(reader) != null && texts(page(reader)).contains(title)
                && reader.viewModel.getArticlesLiveData().getValue() != null);
        return reader;
    }

    public static View page(ArticlePagerFragment reader) {
        RecyclerView pager = reader.requireView().findViewById(R.id.article_pager_recycler);
        // Returns null while the primary position is not laid out.
        return pager.getLayoutManager().findViewByPosition(reader.pagerHelper.primaryPosition);
    }

    public static Article2 article(long key) {
        // Runs the DAO query on the io scheduler and blocks for its result.
        return Single.fromCallable(() -> ArticlesInteractor.DefaultHolder.instance.articlesDao.findById(key))
                .subscribeOn(Schedulers.io()).blockingGet();
    }

    /** The message of the dialog on top, once one shows. */
    public static String dialogMessage() {
        // Waits until the latest dialog exists and is showing.
        assertTrue(TestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message)).getText().toString();
    }

    /** Taps OK on the dialog on top (ConfirmDialog acts on touch). */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only ACTION_DOWN is sent, which is enough for ConfirmDialog's OK button.
        dialog.findViewById(R.id.alert_ok).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Waits until the dialog has closed.
        TestSupport.await(() -> !dialog.isShowing());
    }

    /**
     * Depth-first text of shown TextViews only; a view under a hidden parent is not shown, so the
     * list holds only visible text.
     */
    public static List<String> texts(View view) {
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

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly, hidden
     * or not, unlike texts; null when none matches.
     */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
