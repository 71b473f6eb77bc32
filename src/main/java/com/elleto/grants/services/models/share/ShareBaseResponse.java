/*
 * Gson model of a share request reply: an error flag, a "#message" text, and an error message.
 */
package com.elleto.grants.services.models.share;

import com.google.gson.annotations.SerializedName;

public class ShareBaseResponse {

    @SerializedName("#error")
    public boolean error;
    @SerializedName("#message")
    public String message;
    @SerializedName("#errormessage")
    public String errorMessage;


}
