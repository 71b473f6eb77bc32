package app.interactors;

import android.text.TextUtils;

import app.data.entity.ConferenceResult;
import app.data.entity.Resource;
import app.data.model.Attendee;
import app.data.model.ItemList;
import app.network.ApiClient;
import app.player.PreferenceStore;
import app.util.ViewUtils;

import com.elleto.grants.services.models.conferences.BillResponse;
import com.elleto.grants.services.models.conferences.Conference;
import com.elleto.grants.utils.GrantsApplication;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Conferences and paid registration: the conference list, the Stripe card token, the
 * registration submit (live or webinar) and the local record of registered conferences.
 */
public class ConferenceInteractor {

    public interface ConferenceInteractorHolder {
        /**
         * Interface fields are implicitly static final, so the interactor is built once, on first
         * use of the holder.
         */
        ConferenceInteractor instance = new ConferenceInteractor(ApiClient.getInstance(), PreferenceStore.SingletonHolder.instance);
    }

    /**
     * No publishable key is part of this code base; this test key is a stand-in.
     */
    private static final String STRIPE_PUBLISHABLE_KEY = "pk_test_stand_in";

    /**
     * String set of the event ids the user has registered for on this device.
     */
    private static final String KEY_REGISTERED_CONFERENCES = "registered_conferences";

    public final ApiClient api;
    public final PreferenceStore preferences;

    public ConferenceInteractor(ApiClient api, PreferenceStore preferences) {
        this.api = api;
        this.preferences = preferences;
    }

    /**
     * Never fails: offline, a server error or a failed request give an empty list with the
     * matching status. Conferences registered on this device are marked registered.
     */
    public SingleSource<ConferenceResult> fetchConferences() throws Exception {
        if (!ViewUtils.isOnline()) {
            return Single.just(toResult(Collections.emptyList(), Resource.noInternet()));
        }

        return api.service.getConferences()
                .map(response -> {
                    if (response.error) {
                        return toResult(Collections.emptyList(), Resource.warning(response.message));
                    }

                    Set<String> registered = preferences.prefs.getStringSet(KEY_REGISTERED_CONFERENCES, Collections.emptySet());
                    List<Conference> conferences = response.data.getConferences();
                    for (Conference conference : conferences) {
                        if (registered.contains(String.valueOf(conference.getConfId()))) {
                            conference.registered = true;
                        }
                    }
                    return toResult(conferences, Resource.EMPTY);
                })
                .onErrorReturn(error -> toResult(Collections.emptyList(), handleError(error)));
    }

    /**
     * Asks Stripe for a card token. Stripe answers on the main thread, through the emitter.
     */
    public void createToken(Card card, SingleEmitter<Token> emitter) {
        Stripe stripe = new Stripe(GrantsApplication.instance, STRIPE_PUBLISHABLE_KEY);
        stripe.createToken(card, new ApiResultCallback<Token>() {
            @Override
            public void onSuccess(Token token) {
                emitter.onSuccess(token);
            }

            @Override
            public void onError(Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Mode 1 (live) goes to ConferenceSubmitV2.cfm with every attendee, any other mode (webinar)
     * to WebinarSubmitV2.cfm. The form carries the Stripe token, the attendee count, the attendees
     * as attendee1_firstname, attendee1_lastname, ... and the billing details as
     * billing_firstname, ...; empty fields are left out.
     */
    public SingleSource<BillResponse> submitRegistration(ItemList regInfo, Attendee billing, Token token) {
        Map<String, String> fields = new HashMap<>();
        putField(fields, "stripeToken", token.getId());
        putField(fields, "attendees", String.valueOf(regInfo.getCount()));
        for (int i = 0; i < regInfo.getCount(); i++) {
            Attendee attendee = regInfo.getItem(i);
            if (attendee != null) {
                putAttendee(fields, "attendee" + (i + 1) + "_", attendee);
            }
        }
        putAttendee(fields, "billing_", billing);

        return regInfo.mode == 1
                ? api.service.conferenceSubmit(fields)
                : api.service.webinarSubmit(fields);
    }

    private static void putAttendee(Map<String, String> fields, String prefix, Attendee attendee) {
        putField(fields, prefix + "firstname", attendee.firstName);
        putField(fields, prefix + "lastname", attendee.lastName);
        putField(fields, prefix + "email", attendee.email);
        putField(fields, prefix + "phone", attendee.phone);
        putField(fields, prefix + "company", attendee.company);
        putField(fields, prefix + "address1", attendee.address1);
        putField(fields, prefix + "address2", attendee.address2);
        putField(fields, prefix + "city", attendee.city);
        putField(fields, prefix + "state", attendee.state);
        putField(fields, prefix + "zip", attendee.zip);
        putField(fields, prefix + "country", attendee.country);
    }

    /**
     * Retrofit rejects null map values, so a missing value is not sent at all.
     */
    private static void putField(Map<String, String> fields, String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
    }

    /**
     * A non-empty error is a failure with that text; anything else means the registration went
     * through (EMPTY, which opens the completion page).
     */
    public static Resource checkBillResponse(BillResponse response) {
        if (!TextUtils.isEmpty(response.error)) {
            return Resource.info(response.error);
        }
        return Resource.EMPTY;
    }

    /**
     * Remembers a successful registration, so the conference list marks the event registered.
     */
    public void saveRegisteredConference(long eventId, Resource status) {
        if (!status.isLoaded()) {
            return;
        }

        // The set returned by SharedPreferences must not be modified in place.
        Set<String> registered = new HashSet<>(preferences.prefs.getStringSet(KEY_REGISTERED_CONFERENCES, Collections.emptySet()));
        registered.add(String.valueOf(eventId));
        preferences.prefs.edit().putStringSet(KEY_REGISTERED_CONFERENCES, registered).apply();
    }

    /**
     * An IOException becomes networkError; anything else, a Stripe card error included, an info
     * message.
     */
    public static Resource handleError(Throwable error) {
        return Resource.fromThrowable(error);
    }

    private static ConferenceResult toResult(List<Conference> conferences, Resource status) {
        ConferenceResult result = new ConferenceResult();
        result.conferences = conferences;
        result.result = status;
        return result;
    }
}
