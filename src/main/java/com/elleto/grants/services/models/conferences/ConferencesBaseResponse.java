/*
 * Gson envelope for conference replies, with an error flag, a message and a ConferencesData
 * payload.
 */
package com.elleto.grants.services.models.conferences;

import com.google.gson.annotations.SerializedName;

public class ConferencesBaseResponse {

    @SerializedName("#error")
    public boolean error;

    @SerializedName("#message")
    public String message;

    @SerializedName("#data")
    public ConferencesData data;
}
