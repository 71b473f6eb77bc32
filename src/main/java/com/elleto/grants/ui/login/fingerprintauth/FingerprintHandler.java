/*
 * Turns FingerprintManager callbacks into FingerprintUiState objects for a single listener.
 * startListening begins a scan with a fresh CancellationSignal, stopListening cancels it, and each
 * callback reports success or a message. selfCanceled separates a cancel this class requested from
 * a real error.
 */
package com.elleto.grants.ui.login.fingerprintauth;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.login.fingerprint.FingerprintUiState;

import com.elleto.android.R;

@RequiresApi(api = Build.VERSION_CODES.M)
public final class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

  @Nullable
  public CancellationSignal cancellationSignal;
  /**
   * Set by stopListening and cleared by startListening; while it is true, error callbacks are not
   * reported.
   */
  public boolean selfCanceled;

  @NonNull
  public final FingerprintManager fingerprintManager;
  @NonNull
  public final FingerprintAuthListener authenticationListener;

  public FingerprintHandler(@NonNull FingerprintManager fingerprintManager,
                            @NonNull FingerprintAuthListener listener) {
    this.fingerprintManager = fingerprintManager;
    this.authenticationListener = listener;
  }

  //Then we start the fingerprint authentication by calling the “authenticate()”
  // method since we created a FingerprintHandler instance:
  public void startListening(FingerprintManager.CryptoObject cryptoObject) {
    // Without hardware or enrolled fingerprints no scan starts, and the listener hears nothing.
    if (!isFingerprintAuthAvailable()) {
      return;
    }
    cancellationSignal = new CancellationSignal();
    selfCanceled = false;
    // Flags are 0, and this handler object receives the callbacks.
    fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
  }

  public void stopListening() {
    if (cancellationSignal != null) {
      selfCanceled = true;
      // Cancelling makes the framework deliver onAuthenticationError, which selfCanceled
      // suppresses.
      cancellationSignal.cancel();
      cancellationSignal = null;
    }
  }

  private boolean isFingerprintAuthAvailable() {
    return fingerprintManager.isHardwareDetected()
        && fingerprintManager.hasEnrolledFingerprints();
  }

  @Override
  public void onAuthenticationError(int errMsgId, CharSequence errString) {
    if (!selfCanceled) {
      FingerprintUiState state = new FingerprintUiState();
      state.message = errString;
      state.success = false;
      authenticationListener.onFingerprintResult(state);
    }
  }

  /**
   * Help hints are reported as non-success while the scan keeps running.
   */
  @Override
  public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
    FingerprintUiState state = new FingerprintUiState();
    state.message = helpString;
    state.success = false;
    authenticationListener.onFingerprintResult(state);
  }

  /**
   * A fingerprint was read but not matched; it is reported with a fixed string resource instead of
   * framework text.
   */
  @Override
  public void onAuthenticationFailed() {
    FingerprintUiState state = new FingerprintUiState();
    state.messageRes = R.string.login_fingerprint_not_recognized;
    state.success = false;
    authenticationListener.onFingerprintResult(state);
  }

  /**
   * The result's crypto object is not read; only the success flag and the message reach the
   * listener.
   */
  @Override
  public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
    FingerprintUiState state = new FingerprintUiState();
    state.messageRes = R.string.login_fingerprint_recognized;
    state.success = true;
    authenticationListener.onFingerprintResult(state);
  }

  public interface FingerprintAuthListener {
    void onFingerprintResult(@NonNull FingerprintUiState result);
  }
}
