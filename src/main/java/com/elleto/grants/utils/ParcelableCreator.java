/*
 * Adapts two lambdas into a Parcelable.Creator, so a Parcelable class can build its CREATOR from
 * them. Each interface method forwards straight to its matching function.
 */
package com.elleto.grants.utils;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableCreator<T> implements Parcelable.Creator<T> {
    public final Function<Parcel, T> createFromParcel;
    public final Function<Integer, T[]> newArray;

    public ParcelableCreator(Function<Parcel, T> createFromParcel,
                             Function<Integer, T[]> newArray) {
        this.createFromParcel = createFromParcel;
        this.newArray = newArray;
    }

    @Override
    public T createFromParcel(Parcel source) {
        return createFromParcel.apply(source);
    }

    @Override
    public T[] newArray(int size) {
        return newArray.apply(size);
    }

    /**
     * A local single-method interface for those lambdas; newArray's size is boxed to Integer when
     * passed in.
     */
    public interface Function<T, R> {
        R apply(T t);
    }
}
