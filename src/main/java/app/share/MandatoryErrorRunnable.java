/*
 * Shows the all-fields-mandatory message dialog over the ShareFragment it was built with; the
 * share screen creates one and passes it to its form's validate call each time send is pressed.
 */
package app.share;

import app.ui.common.ConfirmDialog;

import com.elleto.android.R;

public final class MandatoryErrorRunnable implements Runnable {
    private final ShareFragment fragment;

    public MandatoryErrorRunnable(ShareFragment shareFragment) {
        this.fragment = shareFragment;
    }

    @Override
    public final void run() {
        ShareFragment shareFragment = this.fragment;
        ConfirmDialog.showMessageRes(shareFragment, R.string.all_fields_mandatory_msg);
    }
}
