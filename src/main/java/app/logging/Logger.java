package app.logging;

import android.util.Log;

/**
 * The app's log. Every call is a no-op unless logging is enabled; the application turns it off
 * at start-up in release builds.
 */
public final class Logger {
    public static boolean enabled = true;

    private Logger() {
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void debug(String tag, String message) {
        if (enabled) Log.d(tag, message);
    }

    public static void debug(String tag, String message, Throwable error) {
        if (enabled) Log.d(tag, message, error);
    }

    public static void info(String tag, String message) {
        if (enabled) Log.i(tag, message);
    }

    public static void info(String tag, String message, Throwable error) {
        if (enabled) Log.i(tag, message, error);
    }

    public static void warning(String tag, String message) {
        if (enabled) Log.w(tag, message);
    }

    public static void warning(String tag, String message, Throwable error) {
        if (enabled) Log.w(tag, message, error);
    }

    public static void error(String tag, String message) {
        if (enabled) Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        if (enabled) Log.e(tag, message, error);
    }
}
