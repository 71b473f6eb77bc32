/*
 * Holds the conference LiveData, which ConferencesFragment creates once and stores here, and a
 * status stream fed from that flowable: reportError posts LOADING when the fetch is subscribed,
 * and reportResult posts each result's own status.
 */
package app.ui.conferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.lifecycle.ViewModel;

import app.data.entity.ConferenceResult;
import app.data.entity.Resource;

import org.reactivestreams.Subscription;

public final class ConferencesViewModel extends ViewModel {

    public LiveData<ConferenceResult> conferences;
    public final MutableLiveData<Resource> status = new MutableLiveData<>();

    public void reportError(Subscription d) throws Exception {
        status.postValue(Resource.LOADING);
    }

    public void reportResult(ConferenceResult result) throws Exception {
        status.postValue(result.result);
    }

}
