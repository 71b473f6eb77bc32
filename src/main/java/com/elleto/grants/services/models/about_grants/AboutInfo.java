/*
 * Describes one entry of the about screen: an optional drawable and title string resource,
 * optional HTML text and a required AboutInformationType. Static factories fix the picture, title
 * and type for each kind, so callers only supply the HTML, and the not-found case supplies none.
 */
package com.elleto.grants.services.models.about_grants;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.elleto.android.R;
import com.elleto.grants.data.entities.AboutInformationType;

public class AboutInfo {

    @DrawableRes
    @Nullable
    public final Integer pictureId;

    @Nullable
    @StringRes
    public final Integer titleId;

    /**
     * Unlike pictureId and titleId, html and type are neither final nor private, so they can be
     * reassigned after construction.
     */
    @Nullable
    public String html;

    @NonNull
    public AboutInformationType type;

    public AboutInfo(final @DrawableRes @Nullable Integer pictureId,
                     final @Nullable @StringRes Integer titleId,
                     final @Nullable String html,
                     final @NonNull AboutInformationType type) {
        this.pictureId = pictureId;
        this.titleId = titleId;
        this.html = html;
        this.type = type;
    }

    public static @NonNull AboutInfo informationAboutJames(final @NonNull String html) {
        return new AboutInfo(
                R.drawable.ic_about_editor,
                R.string.about_james_grant,
                html,
                AboutInformationType.ABOUT_JAMES
        );
    }

    public static @NonNull AboutInfo informationAboutOurMission(final @NonNull String html) {
        return new AboutInfo(
                R.drawable.ic_about_mission,
                R.string.about_mission,
                html,
                AboutInformationType.ABOUT_MISSION
        );
    }

    public static @NonNull AboutInfo informationAboutContacts(final @NonNull String html) {
        return new AboutInfo(
                R.drawable.ic_contact_us,
                R.string.about_contact,
                html,
                AboutInformationType.ABOUT_CONTACTS
        );
    }

    public static @NonNull AboutInfo informationAboutStaff(final String html) {
        return new AboutInfo(
                null,
                null,
                html,
                AboutInformationType.ABOUT_STAFF
        );
    }

    public static @NonNull AboutInfo informationAboutCopyright(final @NonNull String html) {
        return new AboutInfo(
                null,
                R.string.about_copyright,
                html,
                AboutInformationType.ABOUT_COPYRIGHT
        );
    }

    /**
     * Carries only the no-data message as its title; getHtml returns null for this entry.
     */
    public static @NonNull AboutInfo informationNotFound() {
        return new AboutInfo(
                null,
                R.string.no_data_available_msg,
                null,
                AboutInformationType.ABOUT_INFORMATION_NOT_FOUND
        );
    }

    public @Nullable String getHtml() {
        return html;
    }

    public @DrawableRes @Nullable Integer getPictureId() {
        return pictureId;
    }

    public @Nullable @StringRes Integer getTitleId() {
        return titleId;
    }

    public @NonNull AboutInformationType getType() {
        return type;
    }
}
