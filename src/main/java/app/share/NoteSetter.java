/*
 * Writes a string into a ShareForm's note for FormHelper through one shared stateless instance;
 * the argument must be a ShareForm.
 */
package app.share;

import com.elleto.grants.ui.util.FormHelper;

public final class NoteSetter implements FormHelper.FieldSetter {
    public static final NoteSetter INSTANCE = new NoteSetter();

    private NoteSetter() {
    }

    @Override
    public final void set(Object obj, String str) {
        ((ShareForm) obj).note = str;
    }
}
