package app.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Article2;
import app.interactors.ArticlesInteractor;
import app.interactors.AuthInteractor;
import app.interactors.IssuesInteractor;
import app.issues.IssuePagerFragment;
import app.player.PreferenceStore;
import app.router.Router;
import app.router.RouterViewModel;
import app.ui.common.ConfirmDialog;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.data.entities.TextSize;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.login.LoginActivity;
import com.elleto.grants.ui.main.MainActivityLight;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.shadows.ShadowFirebaseAnalytics;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ArticleReaderTest {
    private MainActivityLight activity;

    @Test
    public void tappedArticleOpensWithBodyExhibitFooterAndIsReadAndSized() {
        TestSupport.login();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        ArticlePagerFragment reader = openFromIssues("Silver catches up");
        View page = page(reader);
        assertTrue(texts(page).containsAll(List.of("Silver catches up",
                "Silver has risen faster than gold over the past twelve months.",
                "Solar panel demand accounts for much of the gain.")));
        ImageView exhibit = page.findViewById(R.id.article_layout_image_content);
        assertEquals("Gold-to-silver ratio", exhibit.getContentDescription());
        assertEquals(View.VISIBLE, page.findViewById(R.id.article_layout_footer_next_article).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.article_layout_footer_prev_article).getVisibility());
        long id = reader.pagerHelper.primaryItemId;
        assertTrue(TestSupport.await(() -> article(id).readDate != 0));
        assertTrue(ShadowFirebaseAnalytics.events.toString().contains("Read"));

        TextView paragraph = find(page, "Solar panel demand accounts for much of the gain.");
        paragraph.performClick();
        assertTrue(reader.toolbarController.isFullscreen);
        paragraph.performClick();
        assertFalse(reader.toolbarController.isFullscreen);

        float size = paragraph.getTextSize();
        reader.requireView().findViewById(R.id.article_pager_text_size).performClick();
        SeekBar selector = reader.requireView().findViewById(R.id.article_pager_text_size_selector);
        assertEquals(View.VISIBLE, ((View) selector.getParent()).getVisibility());
        selector.setProgress(TextSize.XL.ordinal());
        shadowOf(selector).getOnSeekBarChangeListener().onProgressChanged(selector, TextSize.XL.ordinal(), true);
        assertTrue(TestSupport.await(() -> find(page(reader), "Solar panel demand accounts for much of the gain.")
                .getTextSize() > size * 1.1f));
        assertEquals(TextSize.XL.getScale(), PreferenceStore.SingletonHolder.instance.prefs.getFloat("text_size", 0), 0);

        page.findViewById(R.id.article_layout_footer_next_article).performClick();
        assertTrue(TestSupport.await(() -> reader.pagerHelper.primaryItemId != id && page(reader) != null
                && texts(page(reader)).contains("Money market fund assets rose again as deposits left the banks.")));
    }

    @Test
    public void memberArticleAsGuestPromptsLoginAndLoadsAfterIt() throws Exception {
        TestSupport.server();
        AuthInteractor.Holder.INSTANCE.logout();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        IssuesInteractor issues = IssuesInteractor.DatabaseHolder.instance;
        Completable.defer(issues::refreshIssuesByYear).subscribeOn(Schedulers.io()).blockingAwait();
        long issueKey = Single.fromCallable(() -> issues.issueDao.findByFlags(4)).subscribeOn(Schedulers.io())
                .blockingGet().stream().filter(i -> "3105".equals(i.remoteId)).findFirst().get().key;
        assertTrue(TestSupport.await(() -> active() instanceof IssuePagerFragment));
        RouterViewModel.forFragment(active()).router.push(AppRoutes.issuesYearRoute(issueKey, 2026));
        ArticlePagerFragment reader = openFromIssues("Silver catches up");
        assertTrue(TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ConfirmDialog prompt = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please log in with a subscriber account to continue.",
                ((TextView) prompt.findViewById(R.id.alert_message)).getText().toString());
        prompt.okButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        TestSupport.login();
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertTrue(TestSupport.await(() -> page(reader) != null
                && texts(page(reader)).contains("Silver has risen faster than gold over the past twelve months.")));
    }

    private ArticlePagerFragment openFromIssues(String title) {
        assertTrue(TestSupport.await(() -> active() instanceof IssuePagerFragment && active().getView() != null
                && find(active().getView(), title) != null));
        ((View) find(active().getView(), title).getParent()).performClick();
        assertTrue(TestSupport.await(() -> active() instanceof ArticlePagerFragment));
        ArticlePagerFragment reader = (ArticlePagerFragment) active();
        TestSupport.await(() -> page(reader) != null && texts(page(reader)).contains(title));
        return reader;
    }

    private Fragment active() {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }

    private static Article2 article(long id) {
        return Single.fromCallable(() -> ArticlesInteractor.DefaultHolder.instance.articlesDao.findById(id))
                .subscribeOn(Schedulers.io()).blockingGet();
    }

    private static View page(ArticlePagerFragment reader) {
        RecyclerView pager = reader.requireView().findViewById(R.id.article_pager_recycler);
        return pager.getLayoutManager().findViewByPosition(reader.pagerHelper.primaryPosition);
    }

    static List<String> texts(View view) {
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

    static TextView find(View root, String text) {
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
