/*
 * Checks that an open article survives a cold start. The test opens an article from the issues
 * screen, then tears the activity down, which writes navigation state to the navigation_state
 * file. It starts SplashActivity, follows the intent it starts into a new MainActivityLight, and
 * expects the same article on top with the issues screen behind it.
 */
package app.interactors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.article.ArticlePagerFragment;
import app.article.Reader;
import app.issues.IssuePagerFragment;
import app.router.Router;

import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.main.MainActivityLight;
import com.elleto.grants.ui.splash.SplashActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ResumeTest {

    private static Fragment active(MainActivityLight main) {
        return main.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }

    @Test
    public void leavingAnArticleThenStartingColdReopensIssuesWithItOnTop() {
        TestSupport.login();
        TestSupport.playerService();
        ActivityController<MainActivityLight> first = Robolectric.buildActivity(MainActivityLight.class).setup();
        MainActivityLight main = first.get();
        // Waits for the issue page to show the article's title text.
        assertTrue(TestSupport.await(() -> active(main) instanceof IssuePagerFragment && active(main).getView() != null
                && Reader.find(active(main).getView(), "Silver catches up") != null));
        ((View) Reader.find(active(main).getView(), "Silver catches up").getParent()).performClick();
        // primaryItemId stays 0 until the article pager has settled on an article, so the id is
        // read only after it becomes non-zero.
        assertTrue(TestSupport.await(() -> active(main) instanceof ArticlePagerFragment
                && ((ArticlePagerFragment) active(main)).pagerHelper.primaryItemId != 0));
        long article = ((ArticlePagerFragment) active(main)).pagerHelper.primaryItemId;

        // Full teardown in Android's order, with state saved before stop.
        first.pause().saveInstanceState(new Bundle()).stop().destroy();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "navigation_state");
        // Polled rather than read once, since the file may not be written by the time destroy
        // returns.
        assertTrue(TestSupport.await(() -> new NavigationState(file).getState() != null));
        assertEquals(article, new NavigationState(file).getState().value);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by 3 seconds of fake time so the splash's posted work runs and
        // starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent start = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivityLight.class.getName(), start.getComponent().getClassName());
        MainActivityLight resumed = Robolectric.buildActivity(MainActivityLight.class, start).setup().get();
        assertTrue(TestSupport.await(() -> active(resumed) instanceof ArticlePagerFragment
                && ((ArticlePagerFragment) active(resumed)).pagerHelper.primaryItemId == article));
        // After restoring, the shared NavigationState holds no state, so a later start does not
        // reopen the article.
        assertNull(NavigationState.NavigationStateHolder.instance.getState());

        // Back from the restored article must land on the issues screen, proving the issues screen
        // was placed below it.
        resumed.onBackPressed();
        assertTrue(TestSupport.await(() -> active(resumed) instanceof IssuePagerFragment));
    }
}
