/*
 * Reads a ShareForm's note for FormHelper through one shared stateless instance; any argument that
 * is not a ShareForm fails the cast.
 */
package app.share;

import com.elleto.grants.ui.util.FormHelper;

public final class NoteGetter implements FormHelper.FieldGetter {
    public static final NoteGetter INSTANCE = new NoteGetter();

    private NoteGetter() {
    }

    @Override
    public final String get(Object obj) {
        return ((ShareForm) obj).note;
    }
}
