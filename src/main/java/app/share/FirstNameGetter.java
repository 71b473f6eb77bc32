/*
 * Reads a ShareForm's first name for FormHelper through one shared stateless instance; any
 * argument that is not a ShareForm fails the cast.
 */
package app.share;

import com.elleto.grants.ui.util.FormHelper;

public final class FirstNameGetter implements FormHelper.FieldGetter {
    public static final FirstNameGetter INSTANCE = new FirstNameGetter();

    private FirstNameGetter() {
    }

    @Override
    public final String get(Object obj) {
        return ((ShareForm) obj).firstName;
    }
}
