/*
 * One Robolectric test of push messages and of topic subscription by session. While a guest uses
 * MainActivityLight in front, the subscription set recorded by ShadowFirebaseMessaging must be
 * exactly {"guest"}. A message's "body" must appear as a shown dialog. A message that arrives
 * after the activity has stopped must show none. After login, a new MainActivityLight must leave
 * exactly {"subscriber"}. shown() finds a visible dialog whose alert_message text equals the given
 * text.
 */
package com.elleto.grants.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.main.MainActivityLight;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.shadows.ShadowFirebaseMessaging;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    @Test
    public void messageShowsInAppWhileInFrontAndTheTopicFitsTheSession() {
        TestSupport.server();
        ActivityController<MainActivityLight> guest = Robolectric.buildActivity(MainActivityLight.class).setup();
        // The set must equal a singleton, so no other topic may be subscribed alongside "guest".
        assertEquals(Collections.singleton("guest"), ShadowFirebaseMessaging.topics);

        GrantsFirebaseMessagingService service = Robolectric.buildService(GrantsFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("body", "New issue out").build());
        assertTrue(TestSupport.await(() -> shown("New issue out") != null));
        shown("New issue out").dismiss();

        guest.pause().stop();
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("body", "Away").build());
        // The result of this await is ignored. The call sits between the message and the check
        // that no "Away" dialog is shown.
        TestSupport.await(() -> true);
        assertNull(shown("Away"));

        TestSupport.login();
        Robolectric.buildActivity(MainActivityLight.class).setup();
        assertEquals(Collections.singleton("subscriber"), ShadowFirebaseMessaging.topics);
    }

    /**
     * Scans every dialog the shadow recorded and returns the first one still showing whose
     * R.id.alert_message text equals the message exactly. Dialogs without that view are skipped,
     * and the result is null when nothing matches.
     */
    private static Dialog shown(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.alert_message);
            if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }
}
