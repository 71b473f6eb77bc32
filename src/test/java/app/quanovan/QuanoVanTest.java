/*
 * Robolectric test of the highlight reel that a guest opens from the second hub card. It checks
 * that the reel articles are stored in highlight_reel_articles in position order, and that the
 * list shows an intro row followed by title-and-date article rows. It also checks that tapping an
 * article first routes to the sign-up form and, once user_info_submitted is set, to the article
 * pager with a QuanoVan group. awaitReel, text and list all read through the fragment returned by
 * active().
 */
package app.quanovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.article.ArticleGroup;
import app.article.ArticlePagerFragment;
import app.interactors.AuthInteractor;
import app.player.PreferenceStore;
import app.router.Router;
import app.signup.SignUpFragment;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.data.db.GrantsDatabase;
import com.elleto.grants.ui.highlight_reel.QuanoVanAdapter;
import com.elleto.grants.ui.main.MainActivityLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuanoVanTest {
    private MainActivityLight activity;

    @Test
    public void reelIsStoredAndShownAndAnArticleOpensBehindTheSignUpGate() {
        TestSupport.server();
        // logout makes the test run as a guest, the state in which the sign-up gate below is
        // checked.
        AuthInteractor.Holder.INSTANCE.logout();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        TestSupport.hubCard(activity, R.id.hub_card2).performClick();
        awaitReel();

        // The table is read directly; order by position fixes which title is expected first and
        // second.
        Cursor stored = GrantsDatabase.DatabaseHolder.instance.getOpenHelper().getReadableDatabase()
                .query("select title from highlight_reel_articles order by position");
        assertTrue(stored.moveToFirst());
        assertEquals("Private credit, public worries", stored.getString(0));
        assertTrue(stored.moveToNext());
        assertEquals("Japan's bond market wakes up", stored.getString(0));
        stored.close();
        // Row 0 is an intro item rather than an article: its snippet opens with the reel
        // description and closes with a subscribe line.
        assertTrue(text(0, R.id.article_snippet).startsWith("Highlight reel: a few articles from recent issues"));
        assertTrue(text(0, R.id.article_snippet).endsWith("Subscribe to read every issue."));
        // Article rows join the title and the formatted date with a comma, so row 1 corresponds to
        // the first stored title.
        assertEquals("Private credit, public worries, December 12, 2025", text(1, R.id.article_title));
        assertEquals("Lending outside the banks has doubled since 2020.", text(1, R.id.article_snippet));
        // The third item is checked on the adapter's data, because awaitReel only guarantees a
        // bound holder at position 1.
        assertEquals("Japan's bond market wakes up, January 23, 2026",
                ((QuanoVanAdapter) list().getAdapter()).items.get(2).title);

        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        // Before any user info is submitted, tapping an article must open SignUpFragment with
        // action 1 and the QuanoVan sign-up style.
        assertTrue(TestSupport.await(() -> active() instanceof SignUpFragment));
        Bundle args = active().requireArguments();
        assertEquals(1, args.getInt("action"));
        assertEquals(R.style.SignUpFormQuanoVan, args.getInt("style"));

        // With user_info_submitted set, the same tap on the same row is expected to open the
        // article instead of the form.
        PreferenceStore.SingletonHolder.instance.prefs.edit().putBoolean("user_info_submitted", true).apply();
        activity.onBackPressed();
        awaitReel();
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(TestSupport.await(() -> active() instanceof ArticlePagerFragment
                && TestSupport.shows(active().getView(), "Private credit, public worries")));
        assertTrue(active().requireArguments().getParcelable("articleGroup") instanceof ArticleGroup.QuanoVan);
    }

    private void awaitReel() {
        // The reel counts as ready when its fragment is active with exactly three adapter items
        // and a bound holder at position 1.
        assertTrue(TestSupport.await(() -> active() instanceof QuanoVanFragment && list() != null
                && list().getAdapter() != null && list().getAdapter().getItemCount() == 3
                && list().findViewHolderForAdapterPosition(1) != null));
    }

    private String text(int position, int id) {
        return ((TextView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText()
                .toString();
    }

    private RecyclerView list() {
        // Returns null instead of throwing while the active fragment has no view, so awaitReel's
        // condition can simply be false.
        return active().getView() == null ? null : active().getView().findViewById(R.id.articles_list);
    }

    private Fragment active() {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }
}
