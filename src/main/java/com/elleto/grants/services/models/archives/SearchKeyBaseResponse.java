/*
 * Gson envelope for a search reply: an '#error' flag and the matching articles under '#data'.
 */
package com.elleto.grants.services.models.archives;

import com.google.gson.annotations.SerializedName;

public class SearchKeyBaseResponse {

    @SerializedName("#error")
    public boolean error;

    @SerializedName("#data")
    public ArticlesBaseData data;

    public ArticlesBaseData getData() {
        return data;
    }
}
