/*
 * Gson target for a reply holding "#data" and an "#error" flag, which is null when the key is
 * absent.
 */
package com.elleto.grants.services.models.forgot_password;

import com.google.gson.annotations.SerializedName;

public class ForgotPassword {

	@SerializedName("#data")
	public ForgotPasswordData data;
	@SerializedName("#error")
	public Boolean error;

}
