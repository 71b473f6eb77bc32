/*
 * Checks that the register button on the login screen starts the credentials screen. That screen
 * must show the expected text with exactly two clickable links: the website link starts a VIEW
 * intent for the subscription page, and the phone link starts a DIAL intent for the number without
 * spaces. The done button must finish the screen.
 */
package com.elleto.grants.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CredentialsTest {

    @Test
    public void showsTheTextAndItsLinksOpenBrowserAndDialler() {
        // Starts the test server before LoginActivity is built.
        TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(CredentialsActivity.class.getName(), started.getComponent().getClassName());

        // Built from the captured intent, so the screen receives whatever extras login put on it.
        CredentialsActivity screen = Robolectric.buildActivity(CredentialsActivity.class, started).setup().get();
        TextView text = screen.findViewById(R.id.credentials_text);
        assertEquals("To get your login details, visit our website or call +1 555 0100.", text.getText().toString());
        Spanned spanned = (Spanned) text.getText();
        // The order of the spans is not assumed; each link is checked by its own label below.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            String label = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
            // Clicking starts an activity, and getNextStartedActivity removes it from the queue,
            // so each pass reads only its own intent.
            link.onClick(text);
            Intent intent = shadowOf(screen).getNextStartedActivity();
            if (label.equals("our website")) {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals("https://www.publisher.example/subscribe", intent.getDataString());
            } else {
                assertEquals("+1 555 0100", label);
                assertEquals(Intent.ACTION_DIAL, intent.getAction());
                assertEquals("tel", intent.getData().getScheme());
                // Spaces are removed for the tel URI: "+1 555 0100" becomes "+15550100".
                assertEquals("+15550100", intent.getData().getSchemeSpecificPart());
            }
        }
        screen.findViewById(R.id.credentials_done).performClick();
        assertTrue(screen.isFinishing());
    }
}
