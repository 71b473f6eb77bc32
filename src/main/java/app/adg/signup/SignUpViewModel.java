/*
 * Keeps the sign-up screen's state across recreation: the profile posted for prefilling, and
 * signUpState, which stays null until SignUpFragment first creates it.
 */
package app.adg.signup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.lifecycle.ViewModel;

import com.elleto.grants.services.models.almost_daily_grants.AlmostDailySignUpState;

public final class SignUpViewModel extends ViewModel {

    public MutableLiveData<UserProfile> userProfile = new MutableLiveData<>();
    public LiveData<AlmostDailySignUpState> signUpState;

}
