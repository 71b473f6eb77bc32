package com.elleto.grants.data.remote;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "#staff" list of AboutGrantsV2.cfm; image is a picture URL.
 */
public class Staff {

	@SerializedName("name")
	public String name;
	@SerializedName("title")
	public String title;
	@SerializedName("email")
	public String email;
	@SerializedName("image")
	public String image;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getEmail() {
		return email;
	}

	public String getImage() {
		return image;
	}
}
