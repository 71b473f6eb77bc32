/*
 * Reads a ShareForm's last name for FormHelper through one shared stateless instance; any argument
 * that is not a ShareForm fails the cast.
 */
package app.share;

import com.elleto.grants.ui.util.FormHelper;

public final class LastNameGetter implements FormHelper.FieldGetter {
    public static final LastNameGetter INSTANCE = new LastNameGetter();

    private LastNameGetter() {
    }

    @Override
    public final String get(Object obj) {
        return ((ShareForm) obj).lastName;
    }
}
