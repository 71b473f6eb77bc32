/*
 * Passes a ConfirmDialog and a byte id to a single handler method.
 */
package app.callback;

import app.ui.common.ConfirmDialog;

public interface Callback {
    void handle(ConfirmDialog dialog, byte id);
}
