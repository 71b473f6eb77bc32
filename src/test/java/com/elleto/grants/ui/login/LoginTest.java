/*
 * Tests the login screen against the TestSupport server. A valid login opens the main activity,
 * stores the user id and email, and records a Login analytics event. Opened for a result, login
 * finishes with RESULT_OK instead of starting the main activity. A malformed email, a blank
 * password, no network and a wrong password each leave the user logged out. "Later" drops an
 * existing session and continues as a guest. The tests share three helpers: open, submit and
 * dialogText.
 */
package com.elleto.grants.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import app.player.PreferenceStore;
import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.main.MainActivityLight;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.shadows.ShadowFirebaseAnalytics;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The app's own preference store, so the assertions read what the login code wrote.
     */
    private final SharedPreferences prefs = PreferenceStore.SingletonHolder.instance.prefs;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private static LoginActivity open(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Fills both fields and clicks login, then drains the main looper so the work the click posts
     * runs. The server reply may arrive later, which is why callers still await.
     */
    private static void submit(LoginActivity login, String email, String password) {
        login.emailField.setText(email);
        login.passwordField.setText(password);
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when no dialog exists or the latest one is dismissed; otherwise returns its
     * alert_message text.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString();
    }

    @Test
    public void logsInAndOpensMain() {
        LoginActivity login = open(new Intent());
        submit(login, TestSupport.EMAIL, TestSupport.PASSWORD);
        assertTrue(TestSupport.await(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(MainActivityLight.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(ViewUtils.isLoggedIn());
        // The user id the test server returns for TestSupport's account.
        assertEquals("1001", prefs.getString("user_id", null));
        assertEquals(TestSupport.EMAIL, prefs.getString("user_email", null));
        assertTrue(ShadowFirebaseAnalytics.events.contains("Login"));
    }

    @Test
    public void openedForResultReturnsOk() {
        // The true flag asks for a login whose result goes back to the caller instead of opening
        // main.
        LoginActivity login = open(LoginActivity.createLoginIntent(RuntimeEnvironment.getApplication(), true));
        submit(login, TestSupport.EMAIL, TestSupport.PASSWORD);
        assertTrue(TestSupport.await(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void badInputOfflineOrWrongPasswordDoesNotLogIn() {
        LoginActivity login = open(new Intent());
        // An email with no top-level domain is rejected. An animation starts on the email field
        // only, and no request is sent.
        submit(login, "subscriber@example", TestSupport.PASSWORD);
        assertFalse(shadowOf(login.emailField).getAnimations().isEmpty());
        assertTrue(shadowOf(login.passwordField).getAnimations().isEmpty());
        // A password of only spaces counts as blank, and an animation starts on the password
        // field.
        submit(login, TestSupport.EMAIL, "  ");
        assertFalse(shadowOf(login.passwordField).getAnimations().isEmpty());
        assertFalse(ShadowFirebaseAnalytics.events.contains("Login"));

        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submit(login, TestSupport.EMAIL, TestSupport.PASSWORD);
        assertEquals(login.getString(R.string.no_internet_msg), dialogText());
        assertFalse(ShadowFirebaseAnalytics.events.contains("Login"));
        // Dismissed so that later dialogText calls cannot match this dialog.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(connectivity).setActiveNetworkInfo(network);

        submit(login, TestSupport.EMAIL, "wrong");
        // The error arrives with the server's reply, so the test polls for the dialog text.
        assertTrue(TestSupport.await(() -> "Invalid e-mail or password.".equals(dialogText())));
        assertFalse(ViewUtils.isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void laterContinuesAsGuest() {
        // Logs in first, so the guest path has a session to clear.
        TestSupport.login();
        LoginActivity login = open(new Intent());
        login.findViewById(R.id.btn_login_later).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ViewUtils.isLoggedIn());
        assertNull(prefs.getString("user_id", null));
        assertEquals(MainActivityLight.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
