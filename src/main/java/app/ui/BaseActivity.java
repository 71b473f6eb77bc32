/*
 * Base activity that forces the US locale, re-applies the theme when a subclass's cached theme
 * differs from the stored preference, and shows a ConfirmDialog for local notification broadcasts
 * while resumed. Subclasses enable theme handling by overriding getThemeInfo and applyTheme; the
 * defaults return null and do nothing, so the check never fires for them. Each instance stays in
 * the theme provider's listener list from onCreate until onDestroy, and started is true between
 * onStart and onStop.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.interactors.ThemePreference;
import app.ui.common.ConfirmDialog;

import com.elleto.grants.data.entities.ThemeInfo;

import java.util.Locale;
import java.util.Objects;

public abstract class BaseActivity extends AppCompatActivity {
    public boolean started;

    static {
        // Runs once at class load, before any subclass instance exists, and turns on AppCompat
        // vector-from-resources support for all of them.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public final ThemeInfo getCurrentTheme() {
        return ThemePreference.ThemePreferenceProvider.instance.getTheme();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeInfo cachedTheme = getThemeInfo();
        ThemeInfo theme = getCurrentTheme();
        // A null cached theme means the subclass does not track themes, so nothing is applied.
        if (cachedTheme != null && !Objects.equals(cachedTheme, theme)) {
            applyTheme(theme);
        }
        // Paired with the removal in onDestroy; without that removal the provider would keep
        // referencing a destroyed activity.
        ThemePreference.ThemePreferenceProvider.instance.listeners
                .add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemePreference.ThemePreferenceProvider.instance.listeners
                .remove(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.started = true;
        ThemeInfo cachedTheme = getThemeInfo();
        ThemeInfo theme = getCurrentTheme();
        // Checked again on every start, because the preference may have changed while this
        // activity was stopped.
        if (cachedTheme != null && !Objects.equals(cachedTheme, theme)) {
            applyTheme(theme);
        }
    }

    public void applyTheme(ThemeInfo theme) {
    }

    public ThemeInfo getThemeInfo() {
        return null;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Copies the base configuration before editing it, so the original object stays unchanged,
        // and every subclass resolves resources for Locale.US whatever the device language.
        Configuration cfg = new Configuration(newBase.getResources().getConfiguration());
        cfg.setLocale(Locale.US);
        applyOverrideConfiguration(cfg);
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so broadcasts sent while the activity is
        // paused are not shown here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver,
                new IntentFilter("action_notification_show"));
    }

    public BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the extra is missing this is null, and it is passed to ConfirmDialog.show
            // unchanged.
            String message = intent.getStringExtra("notification_alert_msg");
            ConfirmDialog.show(BaseActivity.this, message);
        }
    };
}
