/*
 * Checked exception carrying a validation message, which is passed through and may be null.
 */
package asia.liquidinc.ekyc.repackage;

import androidx.annotation.Nullable;

public final class ValidationMessageException extends Exception {

    public ValidationMessageException(@Nullable String message) {
        super(message);
    }
}
