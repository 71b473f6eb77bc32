/*
 * Rx Consumer that sorts the List it receives in place with IssuesInteractor.compareByDateDesc;
 * the private constructor makes INSTANCE the only instance.
 */
package app.interactors;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

public final class SortConsumer implements Consumer {

    public static final SortConsumer INSTANCE = new SortConsumer();
    @Override
    public final void accept(Object t) {
        Collections.sort((List) t, IssuesInteractor::compareByDateDesc);
    }

    private SortConsumer() {
    }
}
