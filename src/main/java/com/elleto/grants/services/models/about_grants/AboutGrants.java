/*
 * Gson model for the about response: @SerializedName ties each JSON key to a public field, and the
 * getters and setters only read and write those same fields.
 */
package com.elleto.grants.services.models.about_grants;

import com.google.gson.annotations.SerializedName;
import com.elleto.grants.data.remote.Staff;

import java.util.List;

public class AboutGrants {
    @SuppressWarnings("unused")
    @SerializedName("about")
    public String about;

    @SuppressWarnings("unused")
    @SerializedName("contact")
    public String contact;

    @SuppressWarnings("unused")
    @SerializedName("copyright")
    public String copyright;

    /**
     * The JSON key pubinfo fills publicInfo; keys missing from the response leave their fields
     * null.
     */
    @SuppressWarnings("unused")
    @SerializedName("pubinfo")
    public String publicInfo;

    /**
     * The JSON key includes the leading #, so a plain staff key would not fill this list.
     */
    @SuppressWarnings("unused")
    @SerializedName("#staff")
    public List<Staff> staff;

    public String getAbout() {
        return about;
    }

    public String getContact() {
        return contact;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getPublicInfo() {
        return publicInfo;
    }

    public List<Staff> getStaff() {
        return staff;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setPublicInfo(String publicInfo) {
        this.publicInfo = publicInfo;
    }

    public void setStaff(List<Staff> staff) {
        this.staff = staff;
    }
}
