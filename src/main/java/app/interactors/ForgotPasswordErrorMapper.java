package app.interactors;

import com.elleto.grants.services.models.forgot_password.ForgotPassword;

import io.reactivex.functions.Function;

/**
 * Maps any upstream error into a ForgotPassword value with its error flag set, so the stream
 * emits instead of failing.
 */
public final class ForgotPasswordErrorMapper implements Function<Throwable, ForgotPassword> {

    public static final ForgotPasswordErrorMapper INSTANCE = new ForgotPasswordErrorMapper();

    private ForgotPasswordErrorMapper() {}

    @Override
    public ForgotPassword apply(Throwable error) throws Exception {
        ForgotPassword forgotPassword = new ForgotPassword();
        forgotPassword.error = true;

        return forgotPassword;
    }

}
