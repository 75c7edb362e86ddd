/*
 * Mutable box for a nullable StoredResult, so holders can share one slot.
 */
package app.ekyc3;

import androidx.annotation.Nullable;

public final class StoredResultHolder {
    @Nullable public StoredResult result;
}
