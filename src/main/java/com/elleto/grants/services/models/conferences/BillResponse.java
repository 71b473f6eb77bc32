/*
 * Gson model of a reply where message and error are both strings.
 */
package com.elleto.grants.services.models.conferences;

import com.google.gson.annotations.SerializedName;

public class BillResponse {
    @SerializedName("message")
    public String message;
    @SerializedName("error")
    public String error;
}
