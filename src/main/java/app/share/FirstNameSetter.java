/*
 * Writes a string into a ShareForm's first name for FormHelper through one shared stateless
 * instance; the argument must be a ShareForm.
 */
package app.share;

import com.elleto.grants.ui.util.FormHelper;

public final class FirstNameSetter implements FormHelper.FieldSetter {
    public static final FirstNameSetter INSTANCE = new FirstNameSetter();

    private FirstNameSetter() {
    }

    @Override
    public final void set(Object obj, String str) {
        ((ShareForm) obj).firstName = str;
    }
}
