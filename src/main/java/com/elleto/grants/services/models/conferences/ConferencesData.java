package com.elleto.grants.services.models.conferences;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson holder for a list of Conference objects and a boxed count, which is null when its key is
 * absent.
 */
public class ConferencesData {

    /**
     * Starts empty, so a reply without "conferences" gives an empty list.
     */
    @SerializedName("conferences")
    public ArrayList<Conference> conferences = new ArrayList<>();
    @SerializedName("count")
    public Integer count;

    public ConferencesData() {

    }

    public ArrayList<Conference> getConferences() {
        return conferences;
    }

    public void setConferences(ArrayList<Conference> conferences) {
        this.conferences = conferences;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
