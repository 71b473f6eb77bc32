/*
 * Loads the current user's profile using the stored user_id and auth value, copies its fields into
 * shared preferences, and publishes a status Resource and the profile data through two subjects.
 * refreshProfile skips the request when offline. Otherwise it sets LOADING and maps the reply, or
 * any error, into a pair of Resource and MediaInfo, which doOnSuccess splits across state and
 * profileState. On each failure path profileState receives an empty MediaInfo.
 */
package app.interactors;

import android.util.Log;
import android.util.Pair;

import app.data.entity.Resource;
import app.data.model.MediaInfo;
import app.network.ApiClient;
import app.player.PreferenceStore;

import app.util.ViewUtils;

import com.elleto.grants.data.remote.ProfileUser;

import io.reactivex.Completable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class ProfileInteractor {

    public final PreferenceStore preferences;
    public final ApiClient api;

    public final BehaviorSubject<Resource> state = BehaviorSubject.createDefault(Resource.EMPTY);
    /**
     * Starts as an empty MediaInfo and is replaced on every refresh that runs the request, whether
     * or not it succeeds.
     */
    public final BehaviorSubject<MediaInfo> profileState = BehaviorSubject.createDefault(new MediaInfo());

    public ProfileInteractor(ApiClient api, PreferenceStore preferences) {
        this.preferences = preferences;
        this.api = api;
    }

    public Completable refreshProfile() throws Exception {
        if (!ViewUtils.isOnline()) {
            state.onNext(Resource.noInternet());
            return Completable.complete();
        }
        state.onNext(Resource.LOADING);
        // The user_id and the decrypted auth value are read when this method runs, not on
        // subscription.
        return api.service.getProfile(preferences.prefs.getString("user_id", ""), preferences.getEncrypted("auth", ""))
                .map((profileResponse) -> {
                    if (profileResponse.error) {
                        return Pair.create(Resource.warning(profileResponse.errorMessage), new MediaInfo());
                    } else {
                        Log.i("ProfileInteractor", "profile loaded");
                        Resource warning = Resource.EMPTY;
                        ProfileUser user = profileResponse.data;
                        long subscriptionDate = ViewUtils.parseDate("MM/dd/yyyy", user.expiration);
                        // The display name joins first and last name with one space, so "Ann" and
                        // "Lee" give "Ann Lee". A null part appears as the text "null".
                        MediaInfo mInfo = new MediaInfo(user.firstName + " " + user.lastName, user.userName, user.company, subscriptionDate, user.forgotUrl);
                        // Each value is written with its own edit and apply, so the seven keys are
                        // committed as separate asynchronous writes. The second MediaInfo
                        // argument, userName, is stored under user_email.
                        preferences.prefs.edit().putString("user_email", mInfo.second).apply();
                        preferences.prefs.edit().putString("user_name", mInfo.first).apply();
                        preferences.prefs.edit().putString("user_company", mInfo.third).apply();
                        preferences.prefs.edit().putLong("user_subscription", subscriptionDate).apply();
                        preferences.prefs.edit().putString("user_change_password", mInfo.fourth).apply();
                        preferences.prefs.edit().putString("user_first_name", user.firstName).apply();
                        preferences.prefs.edit().putString("user_last_name", user.lastName).apply();
                        return Pair.create(warning, mInfo);
                    }
                }).onErrorReturn((e) -> {
                    Log.i("ProfileInteractor", "profile error: ", e);
                    Resource error;
                    MediaInfo mediaInfo;
                    // SocketTimeoutException extends IOException, so it must be tested first.
                    // Reversing the branches would report timeouts as networkError instead of
                    // noInternet.
                    if (e instanceof SocketTimeoutException) {
                        error = Resource.noInternet();
                        mediaInfo = new MediaInfo();
                    } else if (e instanceof IOException) {
                        error = Resource.networkError();
                        mediaInfo = new MediaInfo();
                    } else {
                        error = Resource.info(e.getMessage());
                        mediaInfo = new MediaInfo();
                    }
                    return Pair.create(error, mediaInfo);
                }).doOnSuccess((pair) -> {
                    // state is updated before profileState, so an observer of state can see the
                    // new status just before the matching profile arrives.
                    state.onNext(pair.first);
                    profileState.onNext(pair.second);
                }).ignoreElement();
    }

    public interface ProfileHolder {

        /**
         * Implicitly static and final, so it is built on first access to ProfileHolder with the
         * shared API client and preference store.
         */
        ProfileInteractor instance = new ProfileInteractor(ApiClient.getInstance(), PreferenceStore.SingletonHolder.instance);
    }
}
