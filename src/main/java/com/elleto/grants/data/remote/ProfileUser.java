/*
 * Gson model of a user profile mapped from JSON keys; expiration stays a raw string and is not
 * parsed here.
 */
package com.elleto.grants.data.remote;

import com.google.gson.annotations.SerializedName;

public class ProfileUser {

	@SerializedName("username")
	public String userName;
	@SerializedName("firstname")
	public String firstName;
	@SerializedName("lastname")
	public String lastName;
	@SerializedName("company")
	public String company;
	@SerializedName("expiration")
	public String expiration;
	@SerializedName("forgotPWurl")
	public String forgotUrl;
}
