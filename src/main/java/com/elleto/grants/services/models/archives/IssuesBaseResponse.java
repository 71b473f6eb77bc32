/*
 * Gson envelope that pairs the '#error' flag with an IssuesData payload.
 */
package com.elleto.grants.services.models.archives;

import com.google.gson.annotations.SerializedName;

public class IssuesBaseResponse {

    @SerializedName("#error")
    public boolean error;

    @SerializedName("#data")
    public IssuesData data;

}
