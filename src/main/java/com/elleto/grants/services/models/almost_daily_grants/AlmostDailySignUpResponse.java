/*
 * Gson model of a sign-up reply; a missing "#error" key reads as false.
 */
package com.elleto.grants.services.models.almost_daily_grants;

import com.google.gson.annotations.SerializedName;

public class AlmostDailySignUpResponse {

    @SerializedName("#errorMessage")
    public String errorMessage;

    @SerializedName("#error")
    public boolean error;
}
