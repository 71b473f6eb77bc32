/*
 * Stateless singleton RxJava mapper from a FlagHolder to its enabled flag, used on the hub's
 * session stream.
 */
package app.hub;

import app.data.model.FlagHolder;

import io.reactivex.functions.Function;

public final class ValueExtractor implements Function<FlagHolder, Boolean> {
    public static final ValueExtractor INSTANCE = new ValueExtractor();

    private ValueExtractor() {
    }

    @Override
    public final Boolean apply(FlagHolder flagHolder) {
        return flagHolder.enabled;
    }
}
