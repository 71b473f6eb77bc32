package com.elleto.grants.ui.util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.List;

/**
 * Combinators for LiveData.
 */
public final class LiveDataUtils {

    /**
     * A LiveData that holds null, for switchMap results of a missing input.
     */
    @SuppressWarnings("rawtypes")
    public static final LiveData ABSENT = new AbsentLiveData();

    private LiveDataUtils() {
    }

    /**
     * Recomputes the result from the latest values of both sources whenever either changes,
     * once both hold a value.
     */
    public static <A, B, R> LiveData<R> combine(LiveData<A> first, LiveData<B> second, Combiner<A, B, R> combiner) {
        MediatorLiveData<R> result = new MediatorLiveData<>();
        Runnable update = () -> {
            if (first.getValue() != null && second.getValue() != null) {
                result.setValue(combiner.combine(first.getValue(), second.getValue()));
            }
        };
        result.addSource(first, a -> update.run());
        result.addSource(second, b -> update.run());
        return result;
    }

    /**
     * Reduces the latest values of all sources with merger whenever one changes. With distinct
     * true, a result equal to the current value is not emitted again.
     */
    public static <T> LiveData<T> combineAll(List<LiveData<T>> sources, Merger<T> merger, boolean distinct) {
        MediatorLiveData<T> result = new MediatorLiveData<>();
        for (LiveData<T> source : sources) {
            result.addSource(source, value -> {
                T merged = null;
                for (int i = 0; i < sources.size(); i++) {
                    T current = sources.get(i).getValue();
                    merged = i == 0 ? current : merger.merge(merged, current);
                }
                if (!distinct || result.getValue() != merged && (merged == null || !merged.equals(result.getValue()))) {
                    result.setValue(merged);
                }
            });
        }
        return result;
    }

    public interface Combiner<A, B, R> {
        R combine(A a, B b);
    }

    public interface Merger<T> {
        T merge(T a, T b);
    }

    static final class AbsentLiveData<T> extends LiveData<T> {
        AbsentLiveData() {
            postValue(null);
        }
    }
}
