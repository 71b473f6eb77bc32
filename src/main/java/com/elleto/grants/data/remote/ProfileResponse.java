/*
 * Gson model of a profile reply: an error flag, a message and the user record under #data.
 */
package com.elleto.grants.data.remote;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse {

	@SerializedName("#error")
	public boolean error;
	@SerializedName("#errormessage")
	public String errorMessage;
	@SerializedName("#data")
	public ProfileUser data;
}
