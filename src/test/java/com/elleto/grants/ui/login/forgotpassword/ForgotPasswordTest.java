/*
 * Tests the forgot-password screen. Online, the button on the login screen starts it, it loads the
 * server's forgotpw.html with JavaScript enabled, and a navigation to index.cfm on the same server
 * finishes it. Offline, the button shows the no-internet dialog instead of starting anything, and
 * the screen opened directly shows that dialog and loads no page.
 */
package com.elleto.grants.ui.login.forgotpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    /**
     * Derived from the server's base URL: a base ending in "/apiandroid/" becomes the same host
     * with "/media/forgotpw.html".
     */
    private String pageUrl;

    @Before
    public void setUp() {
        pageUrl = TestSupport.server().baseUrl().replace("/apiandroid/", "/media/forgotpw.html");
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString();
    }

    @Test
    public void opensTheServersPageFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forgot_password).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), started.getComponent().getClassName());

        // The spinner turns until the WebView reports the page loaded, which Robolectric's never does.
        ShadowChoreographer.setPaused(true);
        // Built from the intent that login started, so it gets whatever extras login put on it.
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class, started).setup().get();
        assertTrue(TestSupport.await(() -> pageUrl.equals(shadowOf(screen.webView).getLastLoadedUrl())));
        assertTrue(screen.webView.getSettings().getJavaScriptEnabled());
        // Asking the client about the index.cfm URL on the same server must finish the screen.
        screen.webViewClient.shouldOverrideUrlLoading(screen.webView, pageUrl.replace("forgotpw.html", "index.cfm"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineShowsTheDialogInsteadOfThePage() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the whole test runs offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forgot_password).performClick();
        // No activity is started while offline; the dialog is shown instead.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(login.getString(R.string.no_internet_msg), dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // Opened directly without an intent; offline it must show the dialog, load no URL and stay
        // open.
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        assertTrue(TestSupport.await(() -> login.getString(R.string.no_internet_msg).equals(dialogText())));
        assertNull(shadowOf(screen.webView).getLastLoadedUrl());
        assertFalse(screen.isFinishing());
    }
}
