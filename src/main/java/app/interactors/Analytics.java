/*
 * Holds one FirebaseAnalytics object for the app, built from the application instance the first
 * time the nested AnalyticsHolder constant is read.
 */
package app.interactors;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elleto.grants.utils.GrantsApplication;

public class Analytics {
    public final FirebaseAnalytics analytics;

    //Singleton holder
    public interface AnalyticsHolder {
        Analytics instance = new Analytics(FirebaseAnalytics.getInstance(GrantsApplication.instance));
    }

    private Analytics(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }
}
