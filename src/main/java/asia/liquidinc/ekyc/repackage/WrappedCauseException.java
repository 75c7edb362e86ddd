/*
 * Checked exception that hands a non-null ErrorInfo to the Exception constructor.
 */
package asia.liquidinc.ekyc.repackage;

import androidx.annotation.NonNull;

public final class WrappedCauseException extends Exception {

    public WrappedCauseException(@NonNull ErrorInfo error) {
        super(error);
    }
}
