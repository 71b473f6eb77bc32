package com.elleto.grants;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.interactors.AuthInteractor;
import app.network.ApiClient;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Starts the stand-in server once per JVM and drives the app's background work to an end. */
public final class TestSupport {
    public static final String EMAIL = "subscriber@example.com";
    public static final String PASSWORD = "secret";
    private static StubServer server;

    private TestSupport() {
    }

    /** The stand-in API server; the app's base-URL setting points at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("grants.api.url", server.baseUrl());
        }
        return server;
    }

    /** Logs the subscriber in through Userlogin.cfm and the app's AuthInteractor. */
    public static void login() {
        server();
        AuthInteractor.Holder.INSTANCE.handleLoginResponse(EMAIL, PASSWORD,
                ApiClient.getInstance().service.loginWithUsername(EMAIL, PASSWORD).blockingGet());
    }

    /** Runs the main looper, letting the app's io threads answer, until the condition holds. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
