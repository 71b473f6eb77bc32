/*
 * Describes the sign-up flow's current state as one object. Each of the four factories sets
 * exactly one of in-progress, success, error message or credentials error. The two flags are
 * final, but errorMessage and credentialsError are public and mutable after construction.
 */
package com.elleto.grants.services.models.almost_daily_grants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AlmostDailySignUpState {

    public final boolean inProgress;
    public final boolean success;
    @Nullable
    public AlmostDailyCredentialsError credentialsError;
    @Nullable
    public String errorMessage;

    public AlmostDailySignUpState(boolean inProgress,
                                  boolean success,
                                  @Nullable String errorMessage,
                                  @Nullable AlmostDailyCredentialsError credentialsError) {
        this.inProgress = inProgress;
        this.success = success;
        this.errorMessage = errorMessage;
        this.credentialsError = credentialsError;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean isSuccess() {
        return success;
    }

    @Nullable
    public AlmostDailyCredentialsError getCredentialsError() {
        return credentialsError;
    }

    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Both flags false or true as shown and both error fields null; only this factory sets
     * inProgress.
     */
    public static AlmostDailySignUpState inProgress() {
        return new AlmostDailySignUpState(true, false, null, null);
    }

    /**
     * The only factory that sets success to true.
     */
    public static AlmostDailySignUpState complete() {
        return new AlmostDailySignUpState(false, true, null, null);
    }

    /**
     * A server or network failure has a non-null message and a null credentialsError, so callers
     * can tell it from a local input error.
     */
    public static AlmostDailySignUpState error(@NonNull String errorMessage) {
        return new AlmostDailySignUpState(false, false, errorMessage, null);
    }

    /**
     * Rejects input before any request; errorMessage stays null.
     */
    public static AlmostDailySignUpState credentialsError(@NonNull AlmostDailyCredentialsError credentialsError) {
        return new AlmostDailySignUpState(false, false, null, credentialsError);
    }
}
