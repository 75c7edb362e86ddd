/*
 * Clears chip capture state spread across three shared holders. reset() rewrites fields owned by
 * those holders in place, so every other holder of the same objects sees the cleared values.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

public final class ChipStateResetter {
    public final ChipCaptureTracker geometry;
    public final StatusReporter config;
    public final RequestBuilder2 renderState;

    public ChipStateResetter(
            @NonNull final ChipCaptureTracker geometry,
            @NonNull final StatusReporter config,
            @NonNull final RequestBuilder2 renderState) {
        this.geometry = geometry;
        this.config = config;
        this.renderState = renderState;
    }

    /**
     * Installs fresh image slots and flow state, zeroes scale and count, and clears first and second.
     */
    public void reset() {
        geometry.pathSet = new TransitionHolder();
        geometry.scale = 0.0;
        config.state = new VerificationFlowState();
        renderState.count = 0;
        renderState.first = null;
        renderState.second = null;
    }
}
