/*
 * Sets up process-wide behaviour at startup: it exposes itself through a static instance and
 * registers ForegroundTracker for activity lifecycle callbacks. It also sends otherwise unhandled
 * RxJava errors to the logger and clears NavigationState before a crash reaches the previous
 * handler. Ads are refreshed whenever the tracker reports the foreground.
 */
package com.elleto.grants.utils;

import androidx.multidex.MultiDexApplication;

import app.logging.Logger;
import app.interactors.AdsInteractor;
import app.interactors.NavigationState;

import com.elleto.grants.ui.util.ForegroundTracker;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

public class GrantsApplication extends MultiDexApplication {


    public GrantsApplication() {
        super();
        // Assigning here makes instance available before onCreate runs.
        instance = this;
        registerActivityLifecycleCallbacks(ForegroundTracker.INSTANCE);
    }

    public static GrantsApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.setEnabled(false);

        RxJavaPlugins.setErrorHandler((Throwable error) -> {
            Logger.info("GrantsApplication", "rx uncaught error", error);
        });

        // The previous default handler is captured before being replaced and is called afterwards,
        // so normal crash handling still runs once NavigationState is cleared.
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            NavigationState.getInstance().clear();

            if (handler != null) {
                handler.uncaughtException(t, e);
            }
        });

        // This subscription lives for the whole process and runs on the computation scheduler.
        // subscribe() has no error consumer, so an error here goes to the RxJavaPlugins handler
        // set above.
        ForegroundTracker.INSTANCE.stateSubject
                .observeOn(Schedulers.computation())
                .doOnNext(state -> {
                    Logger.info("GrantsApplication", "app state: " + state);

                    if (state.isForeground()) {
                        AdsInteractor.getInstance().refreshAds();
                    }
                })
                .subscribe();
    }
}
