/*
 * Reads a ShareForm's email for FormHelper through one shared stateless instance; any argument
 * that is not a ShareForm fails the cast.
 */
package app.share;

import com.elleto.grants.ui.util.FormHelper;

public final class EmailGetter implements FormHelper.FieldGetter {
    public static final EmailGetter INSTANCE = new EmailGetter();

    private EmailGetter() {
    }

    @Override
    public final String get(Object obj) {
        return ((ShareForm) obj).email;
    }
}
