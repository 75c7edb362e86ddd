/*
 * Checked exception carrying a message that may be null.
 */
package asia.liquidinc.ekyc.repackage;

import androidx.annotation.Nullable;

public final class ChipMessageException extends Exception {

    public ChipMessageException(@Nullable String message) {
        super(message);
    }
}
