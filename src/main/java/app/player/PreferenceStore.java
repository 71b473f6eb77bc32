/*
 * Stores strings in one private SharedPreferences file, encrypting values with AesKeyStoreCipher
 * under the key plus ".secure". Reads fall back to a plain value under the bare key and move it to
 * the encrypted slot. Writes fall back to plain storage when encryption throws. Every write goes
 * through commitEdit, and the single instance lives in SingletonHolder.
 */
package app.player;

import android.content.SharedPreferences;

import app.ui.util.AesKeyStoreCipher;

import app.logging.Logger;

import com.elleto.grants.utils.GrantsApplication;

public class PreferenceStore {

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    public final SharedPreferences prefs = GrantsApplication.instance.getSharedPreferences("GrantsPreferences", 0);
    
    private PreferenceStore() {
    }

    public String getEncrypted(String key, String defaultValue) {
        String value = prefs.getString(key + ".secure", null);

        if(value == null) {
            value = prefs.getString(key, null);

            if(value != null) {
                // Old and insecure value, better convert it to secure one
                putEncrypted(key, value);
                // Previous method stored value in plain text representation.
                // We dont need to remove it here manually, because putEncrypted does this.
            }

            // A plain value found here is returned as read, even though it has just been rewritten
            // in encrypted form.
            return value == null ? defaultValue : value;
        } else {
            try {
                return AesKeyStoreCipher.decrypt(value);
            } catch (Exception e) {
                Logger.info("GrantsPreferences", "getEncrypted: " + key, e);
                // On a decryption failure, the default is returned and the stored cipher text
                // stays in place.
                return defaultValue;
            }
        }

    }

    public void putEncrypted(String key, String value) {
        try {
            String encoded = AesKeyStoreCipher.encrypt(value);

            commitEdit(ed -> {
                ed.putString(key + ".secure", encoded);
                ed.remove(key);
            });
        } catch (Exception e) {
            Logger.info("GrantsPreferences", "setEncrypted: " + key, e);
            // At least, it will store value for user
            commitEdit(new PutStringAction(key, value));
        }
    }

    public final void commitEdit(EditorAction action) {
        SharedPreferences.Editor editor = prefs.edit();

        action.apply(editor);

        // commit writes synchronously and returns false on failure; a failure is only logged.
        if(!editor.commit()) {
            Logger.info("GrantsPreferences", "unable to commit edit", new Throwable());
        }
    }

    public interface EditorAction {
        void apply(SharedPreferences.Editor editor);
    }

    public interface SingletonHolder {
        PreferenceStore instance = new PreferenceStore();
    }

}
