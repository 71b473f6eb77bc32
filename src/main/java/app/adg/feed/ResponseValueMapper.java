/*
 * Singleton RxJava function that turns a FlagHolder into its enabled flag; AdgFragment uses it to
 * derive the logged-in state.
 */
package app.adg.feed;

import app.data.model.FlagHolder;

import io.reactivex.functions.Function;

public final class ResponseValueMapper implements Function<FlagHolder, Boolean> {

    public static final ResponseValueMapper INSTANCE = new ResponseValueMapper();

    private ResponseValueMapper() {
    }

    @Override
    public Boolean apply(FlagHolder holder) {
        return holder.enabled;
    }
}
