/*
 * Stateless RxJava function that maps a FlagHolder to its enabled field, shared as one instance.
 */
package app.bookmarks;

import app.data.model.FlagHolder;

import io.reactivex.functions.Function;

public final class ValueExtractor implements Function {
    private ValueExtractor() {
    }

    public static final ValueExtractor INSTANCE = new ValueExtractor();

    @Override
    public Object apply(Object t) {
        return ((FlagHolder) t).enabled;
    }
}
