/*
 * Writes a map into a Parcel as its entry count, then each key and value in the map's iteration
 * order, and rebuilds it by reading that many pairs back. The readers must match the writers in
 * type and order, or every later read is shifted.
 */
package com.elleto.grants.ui.util;

import android.os.Parcel;

import java.util.Map;

/**
 * Writes maps to a Parcel as a size followed by key/value pairs, and reads them back.
 */
public final class ParcelableUtils {

    public static final Writer<String> STRING_WRITER = (value, parcel, flags) -> parcel.writeString(value);
    public static final Reader<String> STRING_READER = Parcel::readString;

    private ParcelableUtils() {
    }

    public static <K, V> void writeMap(Map<K, V> map, Parcel parcel, int flags, Writer<K> keyWriter, Writer<V> valueWriter) {
        parcel.writeInt(map.size());
        for (Map.Entry<K, V> entry : map.entrySet()) {
            keyWriter.write(entry.getKey(), parcel, flags);
            valueWriter.write(entry.getValue(), parcel, flags);
        }
    }

    public static <K, V> void readMap(Parcel parcel, Map<K, V> map, Reader<K> keyReader, Reader<V> valueReader) {
        // Entries go into the given map, which is not cleared first; a repeated key keeps the last
        // value read.
        int size = parcel.readInt();
        for (int i = 0; i < size; i++) {
            K key = keyReader.read(parcel);
            map.put(key, valueReader.read(parcel));
        }
    }

    public interface Writer<T> {
        void write(T value, Parcel parcel, int flags);
    }

    public interface Reader<T> {
        T read(Parcel parcel);
    }
}
