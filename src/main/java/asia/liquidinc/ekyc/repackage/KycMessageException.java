/*
 * Checked exception whose message is passed straight through; null is allowed.
 */
package asia.liquidinc.ekyc.repackage;

import androidx.annotation.Nullable;

public final class KycMessageException extends Exception {

    public KycMessageException(@Nullable String message) {
        super(message);
    }
}
