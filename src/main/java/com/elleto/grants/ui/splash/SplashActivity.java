/*
 * Picks the first real screen and then closes itself. SplashViewModel supplies an Action, either
 * at once or when its timer delivers one to handleAction. A tap on the blank content view
 * completes the timer early. If the launch intent carries a "body" extra, that text is passed on
 * to the themed main activity.
 */
package com.elleto.grants.ui.splash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseActivity;
import app.main.BaseMainActivity;

import app.util.ViewUtils;

import com.elleto.grants.ui.login.LoginActivity;

/**
 * Displays an empty view while the correct activity to launch is determined.
 */
public final class SplashActivity extends BaseActivity
{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Force portrait on tablets.
        if (ViewUtils.isTablet(this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The ViewModel outlives configuration changes, so a rotation keeps the same timer instead
        // of starting a new one.
        SplashViewModel viewModel = new ViewModelProvider(this).get(SplashViewModel.class);

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
        {
            // A zero activation time means the timer has not been activated, so waiting on it is
            // skipped.
            if (viewModel.actionTimer.getActivationTime() == 0)
            {
                // Launched from history without an activated timer: navigate to the next destination right away.
                handleAction(viewModel.resolveAction());
                return;
            }
        }

        if (getIntent().getExtras() != null)
        {
            String bodyMessage = getIntent().getExtras().getString("body");
            if (bodyMessage != null)
            {
                // SINGLE_TOP with CLEAR_TOP reuses an existing main activity at the top of the
                // task instead of stacking a new copy.
                Intent intent = new Intent()
                        .putExtra("body", bodyMessage)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent.setComponent(BaseMainActivity.getThemeComponent(this, getCurrentTheme())));
                finish();
            }
        }

        // Observing with this activity as lifecycle owner delivers the timer's Action only while
        // the activity is active.
        viewModel.actionTimer.observe(this, this::handleAction);

        // Empty content view; a click completes the timer early.
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(clickedView -> viewModel.actionTimer.completeNow());
        setContentView(view);
    }

    /**
     * A null Action means nothing is resolved yet and is ignored. Either navigation starts the
     * target and finishes the splash, so back does not return here.
     */
    public final void handleAction(@Nullable SplashViewModel.Action action)
    {
        if (action == null)
        {
            return;
        }

        Intent intent = null;
        switch (action)
        {
            case NavigateToMain:
                intent = new Intent().setComponent(BaseMainActivity.getThemeComponent(this, getCurrentTheme()));
                break;
            case NavigateToLogin:
                getCurrentTheme();
                intent = new Intent().setComponent(LoginActivity.getComponentName(this));
                break;
        }
        startActivity(intent);
        finish();
    }
}
