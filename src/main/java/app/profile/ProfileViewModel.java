package app.profile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.data.model.MediaInfo;
import app.interactors.ProfileInteractor;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * A view model that holds the user's profile
 */
public class ProfileViewModel extends ViewModel {
	
	/**
	 * Null until ProfileFragment first sets it up. It then survives fragment recreation with this
	 * view model.
	 */
	public LiveData<MediaInfo> profile;

	/**
	 * Publish the stored profile and start refreshing it
	 *
	 * @param interactor a profile interactor
	 * @return a publisher of profile updates
	 */
	public static Publisher loadProfile(ProfileInteractor interactor) throws Exception {

        // Missing keys read as null, and the subscription reads as 0. The fragment treats these
        // values as absent.
        final String email = interactor.preferences.prefs.getString("user_email", null);
        final String name = interactor.preferences.prefs.getString("user_name", null);
        final String company = interactor.preferences.prefs.getString("user_company", null);
        final String changePassword = interactor.preferences.prefs.getString("user_change_password", null);
        final long subscription = interactor.preferences.prefs.getLong("user_subscription", 0L);

        // Stored values are pushed before the refresh starts, so observers get cached data first.
        interactor.profileState.onNext(new MediaInfo(name, email, company, subscription, changePassword));
        // The refresh has its own subscription and is not part of the return value. Callers only
        // see profileState.
        Completable.defer(() -> interactor.refreshProfile()).subscribeOn(Schedulers.io()).subscribe();

		return interactor.profileState.toFlowable(BackpressureStrategy.LATEST);
	}
}
