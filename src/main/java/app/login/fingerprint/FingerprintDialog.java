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
import androidx.core.util.Pair;

import b.j.a.b_2;

import c.c.a.b.d.k.o.e_2;

import com.elleto.android.R;
import com.elleto.grants.ui.login.fingerprintauth.FingerprintHandler;

public final class FingerprintDialog extends b_2 {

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
	public View a(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_fingerprint, container, false);
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void a(@NonNull View view, @Nullable Bundle savedInstanceState) {
		//setup dialog
		Dialog dialog = d0;
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.fingerprint_dialog_card);
		}
		// Outside touches don't dismiss. The password button closes the dialog, or a successful
		// scan does.
		dialog.setCanceledOnTouchOutside(false);

		//create fingerprint handler
		fingerprintHandler = new FingerprintHandler(fingerprintManager, this::showResult);

		//setup view
		((TextView) view.findViewById(R.id.fingerprint_email)).setText(credentials.first);
		view.findViewById(R.id.fingerprint_enter_password).setOnClickListener(v -> d(false));
		resultView = view.findViewById(R.id.fingerprint_recognizing_result);
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void z() {
		G = true;
		// Requires the handler built in a, so a must run before z or A.
		fingerprintHandler.stopListening();
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void A() {
		G = true;
		// cryptoObject and fingerprintManager must be assigned before the dialog is shown.
		// Listening restarts with the same cryptoObject each time.
		fingerprintHandler.startListening(cryptoObject);
	}

	public final void showResult(@NonNull FingerprintUiState authState) {
		// resultView is found in a, so states must not arrive before the view exists.
		resultView.setVisibility(View.VISIBLE);
		// On success the callback gets the stored credentials after one second, and then the
		// dialog closes.
		if (authState.success) {
			if (this.i() != null) {
				resultView.setTextColor(b.f.f.a_2.a(this.i(), R.color.colorRoyalBlue));
			}
			resultView.setText(authState.messageRes);
			resultView.postDelayed(() -> {
				callback.onAuthenticated(credentials);
				d(false);
			}, 1000);
		}
		// Runs for every state, success included, so the text set above can be replaced here.
		if (!e_2.b(authState.message)) {
			resultView.setText(authState.message);
		} else {
			resultView.setText(authState.messageRes);
		}
	}
}
