package app.data.entity;

import com.elleto.android.R;
import com.elleto.grants.utils.GrantsApplication;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A load outcome or one-shot message. Factory-made instances carry a fresh nonzero id; EMPTY and
 * LOADING use id 0.
 */
public class Resource {
    public final boolean loading;
    public final int id;
    public final int type;
    public final String message;
    /**
     * Starts at 0, so the first id handed out is 1 and id 0 means no message.
     */
    public static final AtomicInteger ID_COUNTER = new AtomicInteger();
    public static final Resource EMPTY = new Resource(false, 0, 0, null);
    public static final Resource LOADING = new Resource(true, 0, 0, null);

    public boolean hasId() {
        return id != 0;
    }

    public boolean isInfoOrWarning() {
        return hasId() && !isNetworkError();
    }

    public boolean isNetworkError() {
        return type == TYPE_NO_INTERNET || type == TYPE_NETWORK_ERROR;
    }

    /**
     * True only for a result that is not loading and has no message id, such as EMPTY.
     */
    public boolean isLoaded() {
        return !loading && !hasId();
    }

    public String getErrorMessage() {
        if (!app.util.ViewUtils.isBlank((CharSequence) message))
            return message;

        // Otherwise the text comes from the type; network errors and all other types share one
        // generic string.
        switch (type) {
            case TYPE_NO_INTERNET:
                return GrantsApplication.instance.getString(R.string.internet_not_available_alert_msg);
            case TYPE_NETWORK_ERROR:
                return GrantsApplication.instance.getString(R.string.an_error_occurred_msg);
            default:
                return GrantsApplication.instance.getString(R.string.an_error_occurred_msg);
        }
    }

    public Resource(boolean loading, int id, int type, String message) {
        this.loading = loading;
        this.id = id;
        this.type = type;
        this.message = message;
    }

    /**
     * Null yields the other argument, and both null gives null. Otherwise the higher id wins, ties
     * go to r2, and loading on either side is kept. Example: r1 = LOADING (id 0, loading), r2 =
     * info with id 5 gives a loading copy with id 5 and type INFO.
     */
    public static Resource merge(Resource r1, Resource r2) {
        if (r1 == null || r2 == null)
            return r1 == null ? r2 : r1;

        Resource r = r1.id > r2.id ? r1 : r2;
        if (r.loading != (r1.loading || r2.loading)) {
            // With equal ids the chosen r2 is the one not loading, so r1 is the loading side and is
            // returned unchanged.
            if (r1.id == r2.id) {
                r = r1;
            } else {
                r = new Resource(true, r.id, r.type, r.message);
            }

        }

        return r;
    }

    /**
     * t must be non-null. An IOException maps to a network error; anything else becomes an info
     * message carrying t's message, which may be null.
     */
    public static Resource fromThrowable(Throwable t) {
        if (t instanceof IOException) {
            return networkError();
        }

        return info(t.getMessage());
    }

    public static Resource info(String message) {
        return new Resource(false, ID_COUNTER.incrementAndGet(), TYPE_INFO, message);
    }

    public static Resource failure(String message) {
        return new Resource(false, ID_COUNTER.incrementAndGet(), TYPE_NETWORK_ERROR, message);
    }

    public static Resource warning(String message) {
        return new Resource(false, ID_COUNTER.incrementAndGet(), TYPE_WARNING, message);
    }

    public static Resource networkError() {
        return new Resource(false, ID_COUNTER.incrementAndGet(), TYPE_NETWORK_ERROR, null);
    }

    public static Resource noInternet() {
        return new Resource(false, ID_COUNTER.incrementAndGet(), TYPE_NO_INTERNET, null);
    }

    public static Resource emptyResult() {
        return new Resource(false, ID_COUNTER.incrementAndGet(), TYPE_INFO, null);
    }

    /**
     * The network types are private; callers test for them through isNetworkError().
     */
    public static final int TYPE_INFO = 0;
    private static final int TYPE_NETWORK_ERROR = 1;
    private static final int TYPE_NO_INTERNET = 2;
    public static final int TYPE_WARNING = 3;
}
