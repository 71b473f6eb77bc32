/*
 * Checks the login input locally, then posts LoginResult values to loginResult. Invalid input gets
 * one result naming the bad field. Valid input gets an immediate "valid" result, an analytics
 * event and a network login on the io scheduler, whose resource state then sets the success flag
 * of a second result.
 */
package app.login;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.interactors.Analytics;
import app.interactors.AuthInteractor;
import app.network.ApiClient;

import com.elleto.grants.services.models.login.LoginCredentialsError;

import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class LoginViewModel extends ViewModel {

	public MutableLiveData<LoginResult> loginResult = new MutableLiveData<>();
	public MutableLiveData<Pair<String, String>> credentials;

	@SuppressLint("CheckResult")
	public void login(String username, String password) {

		Pattern emailPattern = Pattern.compile("^[_A-Z0-9-+]+(\\.[_A-Z0-9-+]+)*@[A-Z0-9-]+(\\.[A-Z0-9]+)*(\\.[A-Z]{2,})$", Pattern.CASE_INSENSITIVE);
		if (!emailPattern.matcher(username).matches()) {
			loginResult.postValue(new LoginResult(null, false, false, false, LoginCredentialsError.INVALID_EMAIL));

		} else if (password.length() == 0) {
			loginResult.postValue(new LoginResult(null, false, false, false, LoginCredentialsError.INVALID_PASSWORD));

		} else {
			// Posted before the request starts so observers learn at once that the input passed;
			// success stays false until the server answers.
			loginResult.postValue(new LoginResult(null, false, false, true, LoginCredentialsError.ALL_FINE));
			Analytics analytics = Analytics.AnalyticsHolder.instance;
			Bundle params = new Bundle();
			params.putString("UserName", username);
			analytics.analytics.logEvent("Login", params);
			AuthInteractor authInteractor = AuthInteractor.Holder.INSTANCE;
			// postValue is used because the chain runs off the main thread. onErrorReturn turns
			// any failure, including network errors, into a failed result with no message.
			ApiClient.getInstance().service
					.loginWithUsername(username, password)
					.map(response -> authInteractor.handleLoginResponse(username, password, response))
					.subscribeOn(Schedulers.io())
					.map(resource -> {
						if (resource.isLoaded()) {
							return new LoginResult(null, true, false, false, LoginCredentialsError.ALL_FINE);
						} else {
							// A resource that is not loaded becomes a failure that passes its
							// message on for display.
							return new LoginResult(resource.message, false, false, false, LoginCredentialsError.ALL_FINE);
						}
					})
					.onErrorReturn(error -> new LoginResult(null, false, false, false, LoginCredentialsError.ALL_FINE))
					.doOnSuccess(loginResult::postValue)
					.subscribe();
		}
	}
}
