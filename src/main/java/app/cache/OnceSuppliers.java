package app.cache;

import androidx.annotation.NonNull;

import com.elleto.grants.data.util.TakeOnce;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Provides a static method for creating a TakeOnce from a supplied reference.
 * <p>
 * The returned TakeOnce yields the given reference on its first call and null on every later call.
 */
public final class OnceSuppliers {

    public static <T> TakeOnce<T> of(@NonNull T once) {
        AtomicReference<T> ref = new AtomicReference<>(once);
        // getAndSet hands the reference out atomically, so among concurrent callers exactly one
        // receives it.
        return () -> ref.getAndSet(null);
    }

}
