package com.elleto.grants;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import app.interactors.AuthInteractor;
import app.network.ApiClient;

import com.elleto.grants.utils.MusicPlayerService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** The stand-in's data set (stubs/data.json), for a test to change before the server starts. */
    public static JsonObject data() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** Has the server, once started, serve this data set in place of stubs/data.json. */
    public static void serve(JsonObject data) throws IOException {
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubs.data", file.getPath());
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

    /** The podcast player service, started as the system starts it; bindService hands out its binder. */
    public static MusicPlayerService playerService() {
        Application app = RuntimeEnvironment.getApplication();
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class),
                service.onBind(null));
        return service;
    }

    /** The tab strip: the side bar's on a tablet, the bottom bar's on a phone. */
    public static android.view.ViewGroup tabs(android.app.Activity activity) {
        android.view.ViewGroup side = activity.findViewById(com.elleto.android.R.id.main_side_bar_tabs);
        return side != null ? side : activity.findViewById(com.elleto.android.R.id.bottom_bar_tabs);
    }

    /** Opens the Hub tab and returns one of its cards once it shows. */
    public static android.view.View hubCard(android.app.Activity activity, int card) {
        tabs(activity).getChildAt(1).performClick();
        org.junit.Assert.assertTrue(await(() -> activity.findViewById(card) != null && activity.findViewById(card).isShown()));
        return activity.findViewById(card);
    }

    /** Whether a shown TextView in the view's tree holds the text. */
    public static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
