/*
 * Holds a FlowStateListener owner and a Tag2 bundle. Both are marked non-null and are fixed when
 * the object is built.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

public final class ChipBundle {
    @NonNull
    public final FlowStateListener owner;
    @NonNull
    public final Tag2 bundle;

    public ChipBundle(@NonNull final FlowStateListener owner, @NonNull final Tag2 bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }
}
