package app.profile;

import app.callback.Callback;
import app.interactors.AuthInteractor;
import app.ui.common.ConfirmDialog;

import com.elleto.grants.ui.login.LoginActivity;

/**
 * Answers the logout confirmation dialog. Only a which of 0 logs out; any other answer just closes
 * the dialog.
 */
public class LogoutConfirmListener implements Callback {
    public final ProfileFragment fragment;

    public LogoutConfirmListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handle(ConfirmDialog dialog, byte which) {
        dialog.dismiss();
        if (which == 0) {
            final ProfileFragment fragment = this.fragment;
            if (fragment.viewModel == null) {
                throw null;
            }
            // Logout runs before the check below, so the session ends even when getActivity() returns null
            // and no login screen is opened.
            AuthInteractor.Holder.INSTANCE.logout();
            if (fragment.getActivity() != null) {
                fragment.startActivity(LoginActivity.createLoginIntent(fragment.getActivity(), false));
                fragment.getActivity().finish();
            }
        }
    }
}
