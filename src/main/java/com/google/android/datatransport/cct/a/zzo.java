/*
 * An abstract value type marked for encoding that exposes one list, encoded under the field name
 * "logRequest", and a static factory that builds an instance from such a list.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.NonNull;

import c.c.a.a.d.b.c_2;
import c.c.a.a.d.b.j;

import com.google.auto.value.AutoValue;
import com.google.firebase.encoders.annotations.Encodable;

import java.util.List;

@Encodable
@AutoValue
public abstract class zzo {

    @Encodable.Field(name = "logRequest")
    @NonNull
    public abstract List<j> zza();

    @NonNull
    public static zzo zza(@NonNull List<j> list) {
        return new c_2(list);
    }

}
