/*
 * Lists the outcomes of checking sign-up input, with ALL_FINE meaning no error.
 */
package com.elleto.grants.services.models.almost_daily_grants;

public enum AlmostDailyCredentialsError {
    EMPTY_FIRST_NAME, EMPTY_LAST_NAME, EMPTY_EMAIL, INCORRECT_EMAIL, ACCEPT_REQUIRED, ALL_FINE
}
