/*
 * Holds the splash decision and a timer that produces it. resolveAction chooses NavigateToMain in
 * demo mode or when a navigation state exists, and NavigateToLogin otherwise.
 */
package com.elleto.grants.ui.splash;

import androidx.lifecycle.ViewModel;

import app.interactors.NavigationState;

import app.util.ViewUtils;

import com.elleto.grants.ui.util.TimerLiveData;

public class SplashViewModel extends ViewModel
{
    public final TimerLiveData<Action> actionTimer;

    public SplashViewModel()
    {
        // The timer is built with resolveAction as its value source, so the decision is made when
        // the timer produces its value.
        actionTimer = new TimerLiveData<>(3000L, this::resolveAction);
    }

    public Action resolveAction()
    {
        return ViewUtils.isDemoMode() || NavigationState.NavigationStateHolder.instance.getState() != null ? Action.NavigateToMain : Action.NavigateToLogin;
    }

    public enum Action
    {
        NavigateToLogin,
        NavigateToMain,
    }
}
