package com.elleto.grants.services.models.login;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these from '#'-prefixed keys; a missing "#error" leaves error false.
 */
public class LoginBaseResponse {


    @SerializedName("#error")
    public boolean error;
    @SerializedName("#data")
    public User data;
    @SerializedName("#errormessage")
    public String errorMessage;

    /**
     * The "#data" of a successful login: userid and auth are sent back with every member request.
     */
    public static class User {
        @SerializedName("userid")
        public String userId;
        @SerializedName("auth")
        public String auth;
    }

}
