/*
 * Writes a string into a ShareForm's email for FormHelper through one shared stateless instance;
 * the argument must be a ShareForm.
 */
package app.share;

import com.elleto.grants.ui.util.FormHelper;

public final class EmailSetter implements FormHelper.FieldSetter {
    public static final EmailSetter INSTANCE = new EmailSetter();

    private EmailSetter() {
    }

    @Override
    public final void set(Object obj, String str) {
        ((ShareForm) obj).email = str;
    }
}
