/*
 * Holds one LockHolder, fixed at construction and marked non-null.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

public final class ReadContext {
    public final LockHolder settings;

    public ReadContext(@NonNull final LockHolder settings) {
        this.settings = settings;
    }
}
