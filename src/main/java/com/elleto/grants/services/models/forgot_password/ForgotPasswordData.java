/*
 * Gson reads the "forgotPWurl" string of the nested "#data" object into this field.
 */
package com.elleto.grants.services.models.forgot_password;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordData {

    @SerializedName("forgotPWurl")
    public String forgotPwUrl;

}
