/*
 * Dismisses the dialog and then calls the optional confirm listener for every action, so OK and
 * cancel lead to the same result.
 */
package app.ui.common;

import app.callback.Callback;

public final class DialogActionListener implements Callback
{
    public final ConfirmDialog.OnConfirmListener confirmListener;

    public DialogActionListener(ConfirmDialog.OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void handle(ConfirmDialog dialog, byte action) {
        dialog.dismiss();
        if (confirmListener != null) confirmListener.onConfirmed();
    }
}
