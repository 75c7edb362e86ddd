/*
 * Mutable box for a nullable ProgressCounter, so one holder can be shared while its content
 * changes.
 */
package app.ekyc3;

import androidx.annotation.Nullable;

public final class ProgressCounterHolder {
    @Nullable
    public ProgressCounter sessionData;
}
