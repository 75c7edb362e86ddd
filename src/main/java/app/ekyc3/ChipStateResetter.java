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
     * Installs fresh state objects, zeroes value and count, and clears primary and secondary.
     */
    public void reset() {
        geometry.state = new CaptureState();
        geometry.value = 0.0;
        config.status = new ReportStatus();
        renderState.count = 0;
        renderState.primary = null;
        renderState.secondary = null;
    }
}
