/*
 * Turns each incoming Firebase message into a local broadcast with action
 * action_notification_show. The data payload's body entry travels as notification_alert_msg, which
 * is null when there is no body, and only receivers in this process registered for that action get
 * it.
 */
package com.elleto.grants.utils;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class GrantsFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intent broadcastIntent = new Intent("action_notification_show");
        broadcastIntent.setAction("action_notification_show");

        broadcastIntent.putExtra("notification_alert_msg", message.getData().get("body"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }
}
