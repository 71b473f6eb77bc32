package com.elleto.grants.utils;

import android.content.Intent;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import b.n.a.a_2;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class GrantsFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void a(RemoteMessage message) {
        Intent broadcastIntent = new Intent("action_notification_show");
        broadcastIntent.setAction("action_notification_show");

        // Builds the data map from the raw bundle only when none exists yet. Only String values
        // are kept, and keys starting with "google." or "gcm." are dropped, as are "from",
        // "message_type" and "collapse_key".
        if (message.b == null) {
            Bundle data = message.a;
            ArrayMap<String, String> dataMap = new ArrayMap<>();

            for (String key : data.keySet()) {
                Object value = data.get(key);

                if (value instanceof String) {
                    String strValue = (String) value;

                    if (key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from") || key.equals("message_type")
                            || key.equals("collapse_key")) {
                        continue;
                    }

                    dataMap.put(key, strValue);
                }
            }

            // Stored on the message so a later read reuses this map.
            message.b = dataMap;
        }

        // The extra is null when there is no "body" entry; the broadcast is still sent.
        broadcastIntent.putExtra("notification_alert_msg", message.b.get("body"));
        a_2.a(this).a(broadcastIntent);
    }
}
