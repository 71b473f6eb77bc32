/*
 * Gson envelope for the almost-daily feed, using '#'-prefixed keys for data, error text, error
 * flag and issub.
 */
package com.elleto.grants.services.models.almost_daily_grants;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlmostDailyGrants {

    @SerializedName("#data")
    public ArrayList<AlmostDailyData> data = new ArrayList<>();
    @SerializedName("#errorMessage")
    public String errorMessage;
    /**
     * Boxed Booleans stay null when their keys are absent, unlike a primitive false.
     */
    @SerializedName("#error")
    public Boolean error;
    @SerializedName("#issub")
    public Boolean issub;

}
