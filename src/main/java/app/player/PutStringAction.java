/*
 * Editor action that writes one string under one key as given; putEncrypted uses it to keep a
 * value in plain text when encryption fails.
 */
package app.player;

import android.content.SharedPreferences;

public final class PutStringAction implements PreferenceStore.EditorAction {

    private final String key;
    private final String value;

    public PutStringAction(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void apply(SharedPreferences.Editor editor) {
        editor.putString(key, value);
    }

}
