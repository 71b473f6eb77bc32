/*
 * Holds an input filter that rejects any typed or pasted chunk containing a UTF-16 surrogate, such
 * as most emoji.
 */
package app.player;

import android.text.InputFilter;
import android.text.Spanned;

public class SurrogateFilterHolder {
    public InputFilter surrogateFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));

                if (type == Character.SURROGATE) {
                    // The empty result drops the whole inserted range, not just the surrogate
                    // pair.
                    return "";
                }
            }

            return null;
        }
    };
}
