/*
 * Walks the launch chain one activity at a time. Each built activity is idled until it asks to
 * start another, and that intent becomes the next step, up to ten. The last activity built is
 * printed as the visible texts and hints of its view tree. Any dialog still showing is printed
 * after it.
 */
package com.elleto.grants;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elleto.grants.utils.GrantsApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: starts the stand-in server, launches the manifest's launcher activity
 * under Robolectric, follows the started activities until the app settles and prints that screen.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GrantsApplication.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + TestSupport.server().baseUrl());
        GrantsApplication app = (GrantsApplication) RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The cap of ten ends a chain that keeps starting activities.
        for (int step = 0; intent != null && step < 10; step++) {
            // The launch intent names its component, so its class name gives the activity type to
            // build.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Started: " + type.getName());
            activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = null;
            // Waits up to 100 rounds per activity. Each round moves the looper 100 ms and sleeps
            // 30 ms of real time, so app threads can post their results.
            for (int wait = 0; wait < 100 && intent == null; wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(30);
                // Taking the next started intent consumes it. Null means the activity started
                // nothing and the outer loop ends.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        System.out.println();
        System.out.println("The app settled on: " + activity.getClass().getName()
                + " (title \"" + activity.getTitle() + "\")");
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog on top:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        System.out.flush();
    }

    private static void print(View view, String indent) {
        // A hidden view skips its whole subtree, hidden children included.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Newlines are replaced with " / " so each text prints on one line. An empty field
            // prints its hint in brackets. Every depth shares the same indent.
            if (text.getText().length() > 0) {
                System.out.println(indent + text.getText().toString().replace("\n", " / "));
            } else if (text.getHint() != null) {
                System.out.println(indent + "[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
