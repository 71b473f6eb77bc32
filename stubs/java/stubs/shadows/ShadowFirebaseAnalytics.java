/*
 * Stand-in for Firebase Analytics, as a Robolectric shadow: events stay in memory on this machine.
 */
package stubs.shadows;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

@Implements(FirebaseAnalytics.class)
public class ShadowFirebaseAnalytics {
    public static final List<String> events = new ArrayList<>();
    private static FirebaseAnalytics instance;

    @Resetter
    public static void reset() {
        events.clear();
        instance = null;
    }

    @Implementation
    protected static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = Shadow.newInstanceOf(FirebaseAnalytics.class);
        }
        return instance;
    }

    @Implementation
    protected void logEvent(String name, Bundle params) {
        // Keeps only the event name and drops the params Bundle, unlike Firebase Analytics, which
        // logs parameters too.
        events.add(name);
    }
}
