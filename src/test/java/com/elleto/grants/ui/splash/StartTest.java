/*
 * Robolectric tests of where SplashActivity sends the user: each test builds the activity, moves
 * the main looper's virtual clock forward through next(), and reads which activity was started.
 * The first test checks the timed route and the tap route to LoginActivity. The second checks that
 * a saved article, a demo user or a "body" extra route to MainActivityLight instead. setUp empties
 * the saved navigation state before each test, so that only the login route applies unless a test
 * saves state itself.
 */
package com.elleto.grants.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.UserManager;
import android.view.ViewGroup;

import app.data.model.LongValue;
import app.interactors.NavigationState;

import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.login.LoginActivity;
import com.elleto.grants.ui.main.MainActivityLight;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.server();
        // A saved article left over from another test would send the splash to MainActivityLight
        // instead of login, as the second test shows.
        NavigationState.NavigationStateHolder.instance.clear();
    }

    /**
     * Runs every main-looper task due within waitMs of virtual time, then pops the next started
     * activity intent, or null if none was started. Calls add up on the same clock: 2900 ms and
     * then 200 ms put the clock 3100 ms after setup.
     */
    private static Intent next(SplashActivity splash, long waitMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void waitsOrTapThenOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The two calls bracket the delay. Nothing has started at 2900 ms, and login has started
        // by 3100 ms, so the switch happens in between.
        assertNull(next(splash, 2900));
        assertEquals(LoginActivity.class.getName(), next(splash, 200).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A click on the content view's first child skips the wait. next(tapped, 0) only runs
        // tasks that are already due, so login must start without any delay.
        SplashActivity tapped = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((ViewGroup) tapped.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), next(tapped, 0).getComponent().getClassName());
    }

    @Test
    public void savedArticleDemoModeOrBodyOpensMain() {
        LongValue article = new LongValue();
        article.value = 1;
        NavigationState.NavigationStateHolder.instance.save(article);
        SplashActivity resumed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With an article saved, the same wait ends in MainActivityLight rather than
        // LoginActivity.
        assertEquals(MainActivityLight.class.getName(), next(resumed, 3000).getComponent().getClassName());
        // Cleared so that the demo case below is decided by the demo flag alone.
        NavigationState.NavigationStateHolder.instance.clear();

        UserManager users = (UserManager) RuntimeEnvironment.getApplication().getSystemService(Context.USER_SERVICE);
        // The shadow's flag makes UserManager report a demo user. It is reset after the check so
        // that the push case runs as a normal user.
        shadowOf(users).setIsDemoUser(true);
        SplashActivity demo = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivityLight.class.getName(), next(demo, 3000).getComponent().getClassName());
        shadowOf(users).setIsDemoUser(false);

        Intent push = new Intent().putExtra("body", "New issue out");
        SplashActivity notified = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        // With a "body" extra the start happens during setup, so it is read without idling the
        // looper. The extra is passed through, and the flags must be exactly SINGLE_TOP |
        // CLEAR_TOP.
        Intent main = shadowOf(notified).getNextStartedActivity();
        assertEquals(MainActivityLight.class.getName(), main.getComponent().getClassName());
        assertEquals("New issue out", main.getStringExtra("body"));
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
    }
}
