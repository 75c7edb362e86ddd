/*
 * Keeps a typed or pasted chunk only when every character of it is 0-9 or A-Z, and replaces
 * anything else, including lowercase, with empty text.
 */
package app.ekyc3;

import android.text.InputFilter;
import android.text.Spanned;

public final class AlphaNumericInputFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int start, int end,
                                     Spanned dest, int dstart, int dend) {
        return source.toString().matches("^[0-9A-Z]+$") ? source : "";
    }
}
