/*
 * Gson model of a podcast list reply: boxed error and "#issub" flags, an error message, and the
 * episodes under "#data".
 */
package com.elleto.grants.services.models.pod_casts;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PodCasts {
    @SerializedName("#error")
    public Boolean error;
    @SerializedName("#errorMessage")
    public String errorMessage;
    @SerializedName("#issub")
    public Boolean issub;
    @SerializedName("#data")
    public ArrayList<PodCastsData> data = new ArrayList<>();
}
