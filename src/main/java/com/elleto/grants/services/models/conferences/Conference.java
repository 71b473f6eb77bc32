/*
 * Holds one conference as Gson reads it from the conference list: each field takes the JSON key
 * named in its SerializedName, and the getters hand back the fields unchanged.
 */
package com.elleto.grants.services.models.conferences;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One conference of the getConferences.cfm list. Prices are numeric strings such as "895.00",
 * and startDate is MM/dd/yyyy.
 */
public class Conference {

    @SerializedName("confID")
    public long confId;
    @SerializedName("title")
    public String title;
    @SerializedName("startDate")
    public String startDate;
    @SerializedName("address1")
    public String address1;
    @SerializedName("city")
    public String city;
    /**
     * Kept as text, so any sum or sort by price must parse it first; as strings, "95.00" sorts
     * after "895.00".
     */
    @SerializedName("price")
    public String price;
    @SerializedName("webinarPrice")
    public String webinarPrice;
    /**
     * A missing key leaves false, so an absent flag reads as not registered.
     */
    @SerializedName("registered")
    public boolean registered;
    /**
     * Starts empty, so a missing "speakers" key gives an empty list.
     */
    @SerializedName("speakers")
    public ArrayList<Speaker> speakers = new ArrayList<>();

    public long getConfId() {
        return confId;
    }

    public String getTitle() {
        return title;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getAddress1() {
        return address1;
    }

    public String getCity() {
        return city;
    }

    public String getPrice() {
        return price;
    }

    public String getWebinarPrice() {
        return webinarPrice;
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Returns the list itself, not a copy, so changes to it change this conference.
     */
    public ArrayList<Speaker> getSpeakersArrayList() {
        return speakers;
    }
}
