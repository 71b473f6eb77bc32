/*
 * Three possible outcomes of checking login credentials.
 */
package com.elleto.grants.services.models.login;

public enum LoginCredentialsError {
    INVALID_EMAIL, INVALID_PASSWORD, ALL_FINE
}
