/*
 * Mutable state handed to FingerprintDialog.showResult: optional text, fallback string resource
 * and success flag.
 */
package app.login.fingerprint;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public final class FingerprintUiState {
	@Nullable
	public CharSequence message;
	@StringRes
	public int messageRes;
	public boolean success;
}
