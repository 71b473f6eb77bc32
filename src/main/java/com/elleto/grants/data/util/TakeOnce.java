/*
 * Declares only take(), whose result may be null; nothing here enforces single use.
 */
package com.elleto.grants.data.util;

import androidx.annotation.Nullable;

public interface TakeOnce<T> {

    @Nullable
    T take();
}
