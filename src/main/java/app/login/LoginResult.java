/*
 * Immutable value that LoginViewModel posts for each login step: a local validation failure, input
 * accepted before the server answers, or the server outcome, which may carry a message.
 */
package app.login;

import androidx.annotation.Nullable;

import com.elleto.grants.services.models.login.LoginCredentialsError;

/**
 * Login state: success flag, server message, progress flag or credentials error.
 */
public class LoginResult {
    @Nullable
    public final String message;
    public final boolean success;
    /**
     * False in every instance the login code shown here creates.
     */
    public final boolean loading;
    /**
     * True only for the result posted when input passes local checks, before the network request.
     */
    public final boolean valid;
    public final LoginCredentialsError error;

    public LoginResult(@Nullable String message,
                       boolean success,
                       boolean loading,
                       boolean valid,
                       LoginCredentialsError error) {
        this.message = message;
        this.success = success;
        this.loading = loading;
        this.valid = valid;
        this.error = error;
    }
}
