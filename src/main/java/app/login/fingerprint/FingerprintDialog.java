/*
 * Dialog that shows the stored account email and listens for a fingerprint while it is resumed. It
 * reads credentials, callback, fingerprintManager and cryptoObject from fields the caller sets
 * before showing it. onViewCreated builds a FingerprintHandler that reports each state to
 * showResult, and onResume and onPause start and stop listening with cryptoObject. A success state
 * colours the result text, then after one second hands the credentials to the callback and
 * dismisses.
 */
package app.login.fingerprint;

import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.login.fingerprintauth.FingerprintHandler;

public final class FingerprintDialog extends DialogFragment {

	public interface FingerprintCallback {
		void onAuthenticated(@NonNull Pair<String, String> credentials);
	}

	@NonNull
	public Pair<String, String> credentials;
	public FingerprintCallback callback;

	@Nullable
	public TextView resultView;
	public FingerprintManager fingerprintManager;
	public FingerprintHandler fingerprintHandler;
	public FingerprintManager.CryptoObject cryptoObject;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_fingerprint, container, false);
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		//setup dialog
		Dialog dialog = getDialog();
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.fingerprint_dialog_card);
		}
		// Only touches outside the card are ignored; the dialog is still closed by the button
		// below.
		dialog.setCanceledOnTouchOutside(false);

		//create fingerprint handler
		fingerprintHandler = new FingerprintHandler(fingerprintManager, this::showResult);

		//setup view
		((TextView) view.findViewById(R.id.fingerprint_email)).setText(credentials.first);
		// Dismisses without calling the callback, so no credentials are delivered on this path.
		view.findViewById(R.id.fingerprint_enter_password).setOnClickListener(v -> dismiss());
		resultView = view.findViewById(R.id.fingerprint_recognizing_result);
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void onPause() {
		super.onPause();
		// Requires the handler built in onViewCreated, so onViewCreated must run before onPause or onResume.
		fingerprintHandler.stopListening();
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void onResume() {
		super.onResume();
		// Listening restarts on every resume and stops on every pause, so the sensor is only
		// watched while the dialog is in front.
		fingerprintHandler.startListening(cryptoObject);
	}

	public final void showResult(@NonNull FingerprintUiState authState) {
		// resultView is found in onViewCreated, so states must not arrive before the view exists.
		resultView.setVisibility(View.VISIBLE);
		if (authState.success) {
			// getContext is null once the fragment is detached, so the colour is only applied
			// while attached.
			if (this.getContext() != null) {
				resultView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.colorRoyalBlue));
			}
			resultView.setText(authState.messageRes);
			// The callback must still be set when this runs one second later; dismiss follows so
			// the dialog closes after handing over the credentials.
			resultView.postDelayed(() -> {
				callback.onAuthenticated(credentials);
				dismiss();
			}, 1000);
		}
		// Runs for every state, success included, so a non-blank message replaces the resource
		// text set above.
		if (!ViewUtils.isBlank(authState.message)) {
			resultView.setText(authState.message);
		} else {
			resultView.setText(authState.messageRes);
		}
	}
}
