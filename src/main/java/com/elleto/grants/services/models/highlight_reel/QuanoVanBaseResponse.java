/*
 * Gson target for a reply with an intro string, a "cta" string and a list of article entries under
 * "#data".
 */
package com.elleto.grants.services.models.highlight_reel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuanoVanBaseResponse {

	@SerializedName("intro")
	public String intro;

	@SerializedName("#data")
	public ArrayList<QuanoVanArticle> data;

	@SerializedName("cta")
	public String cta;

}
