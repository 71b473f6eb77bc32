/*
 * One conference speaker, filled by Gson from lowercase JSON keys and passed between Android
 * components as a Parcelable. writeToParcel writes the int id followed by eight strings, and the
 * Parcel constructor reads them back in exactly that order. Reordering either side without the
 * other shifts every later string into the wrong field. For example, swapping the first two string
 * reads would put a last name into firstName.
 */
package com.elleto.grants.services.models.conferences;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Speaker implements Parcelable {

    /**
     * A primitive int, so it is 0 when "speakerID" is missing from the JSON.
     */
    @SerializedName("speakerID")
    public int speakerId;
    @SerializedName("firstname")
    public String firstName;
    @SerializedName("lastname")
    public String lastName;
    @SerializedName("company")
    public String company;
    /**
     * Maps the JSON key "title2" directly.
     */
    @SerializedName("title2")
    public String title2;
    @SerializedName("presentationtitle")
    public String presentationTitle;
    @SerializedName("presentation")
    public String presentation;
    @SerializedName("imagefile")
    public String imageFile;
    @SerializedName("bio")
    public String bio;

    public int getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(int speakerId) {
        this.speakerId = speakerId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getPresentationTitle() {
        return presentationTitle;
    }

    public void setPresentationTitle(String presentationTitle) {
        this.presentationTitle = presentationTitle;
    }

    public String getPresentation() {
        return presentation;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    /**
     * Used by Gson and by callers that build a speaker by hand; every string starts null.
     */
    public Speaker() {

    }

    public static final Creator<Speaker> CREATOR = new Creator<Speaker>() {
        @Override
        public Speaker createFromParcel(Parcel in) {
            return new Speaker(in);
        }

        @Override
        public Speaker[] newArray(int size) {
            return new Speaker[size];
        }
    };

    /**
     * Reads the id first with readInt, because writeToParcel writes it first with writeInt. Then
     * it reads the eight strings from firstName to bio.
     */
    public Speaker(Parcel in) {
        speakerId = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        company = in.readString();
        title2 = in.readString();
        presentationTitle = in.readString();
        presentation = in.readString();
        imageFile = in.readString();
        bio = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because a speaker holds only an int and strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor reads against.
        dest.writeInt(speakerId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(company);
        dest.writeString(title2);
        dest.writeString(presentationTitle);
        dest.writeString(presentation);
        dest.writeString(imageFile);
        dest.writeString(bio);
    }
}
