/*
 * Shared dialog button listener that dismisses the dialog whatever button was pressed; its private
 * constructor leaves INSTANCE as the single instance.
 */
package app.article;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    public static final DismissListener INSTANCE = new DismissListener();

    private DismissListener() {
        // not intended to be instantiated
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
