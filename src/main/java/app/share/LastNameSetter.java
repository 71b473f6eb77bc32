/*
 * Writes a string into a ShareForm's last name for FormHelper through one shared stateless
 * instance; the argument must be a ShareForm.
 */
package app.share;

import com.elleto.grants.ui.util.FormHelper;

public final class LastNameSetter implements FormHelper.FieldSetter {
    public static final LastNameSetter INSTANCE = new LastNameSetter();

    private LastNameSetter() {
    }

    @Override
    public final void set(Object obj, String str) {
        ((ShareForm) obj).lastName = str;
    }
}
