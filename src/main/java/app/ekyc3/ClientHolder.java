/*
 * Immutable wrapper that carries one non-null ChipCaptureTracker reference.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

public final class ClientHolder {
    @NonNull public final ChipCaptureTracker client;

    public ClientHolder(@NonNull ChipCaptureTracker client) {
        this.client = client;
    }
}
