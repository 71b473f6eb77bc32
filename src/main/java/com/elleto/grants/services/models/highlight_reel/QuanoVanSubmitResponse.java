/*
 * Gson target for a submit reply; "#error" is a primitive, so a missing key reads as false.
 */
package com.elleto.grants.services.models.highlight_reel;

import com.google.gson.annotations.SerializedName;

public class QuanoVanSubmitResponse {

	@SerializedName("#message")
	public String errorMessage;

	@SerializedName("#error")
	public boolean error;
}
