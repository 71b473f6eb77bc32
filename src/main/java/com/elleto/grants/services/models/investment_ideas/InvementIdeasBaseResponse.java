/*
 * Top-level Gson target: an "#error" flag, false when absent, and the paged ValleNoData under
 * "#data".
 */
package com.elleto.grants.services.models.investment_ideas;

import com.google.gson.annotations.SerializedName;

public class InvementIdeasBaseResponse {

	@SerializedName("#error")
	public boolean error;

	@SerializedName("#data")
	public ValleNoData data;

}
