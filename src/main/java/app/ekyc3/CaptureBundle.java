/*
 * Pairs a nullable session state with a nullable chip verifier as an immutable two-value holder.
 */
package app.ekyc3;

import androidx.annotation.Nullable;

public final class CaptureBundle {
    public final SessionState2 first;

    public final ChipVerifier second;

    public CaptureBundle(
            @Nullable SessionState2 state,
            @Nullable ChipVerifier step
    ) {
        first = state;
        second = step;
    }
}
