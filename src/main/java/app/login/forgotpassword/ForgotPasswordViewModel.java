package app.login.forgotpassword;

import androidx.lifecycle.LiveData;

import b.m.k;

import app.interactors.ForgotPasswordRepository;

import com.elleto.grants.services.models.forgot_password.ForgotPassword;

public final class ForgotPasswordViewModel extends k {

	/**
	 * Every instance uses the one repository held by ForgotPasswordRepository.Holder.
	 */
	public final ForgotPasswordRepository repository = ForgotPasswordRepository.Holder.instance;

	public LiveData<ForgotPassword> forgotPassword;
}
