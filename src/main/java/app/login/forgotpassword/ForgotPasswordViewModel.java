/*
 * ViewModel holding the shared ForgotPasswordRepository instance and a forgot-password LiveData
 * that starts null and is assigned from outside.
 */
package app.login.forgotpassword;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.interactors.ForgotPasswordRepository;

import com.elleto.grants.services.models.forgot_password.ForgotPassword;

public final class ForgotPasswordViewModel extends ViewModel {

	public final ForgotPasswordRepository repository = ForgotPasswordRepository.Holder.instance;

	public LiveData<ForgotPassword> forgotPassword;
}
