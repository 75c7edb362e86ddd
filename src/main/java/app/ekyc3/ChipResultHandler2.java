package app.ekyc3;

public final class ChipResultHandler2 {

    public final CardFrameChecker session;
    public final Repository flow;
    public final ChipStatusReporter view;
    public final Callback tracker;

    public ChipResultHandler2(CardFrameChecker session, Repository flow, ChipStatusReporter view, VibrationHelper tracker) {
        this.session = session;
        this.flow = flow;
        this.view = view;
        this.tracker = tracker;
    }

    public final void handleResult(ChipReadingState state, int flags, ImageRotationState image) {
        // Flags 15 and 16 both store the rotated image; 16 also caches its bitmap as latest. Other
        // values store nothing.
        if (flags == 15) {
            ImageRotationState corrected = this.flow.source.rotate(image);
            this.flow.source.store(corrected);
        } else if (flags == 16) {
            ImageRotationState corrected = this.flow.source.rotate(image);
            this.flow.source.store(corrected);
            this.flow.cache.latestImage = corrected.bitmap;
        }
        // Done is signalled whenever the current step is final, whatever the flags.
        if (state.currentStep().isFinal()) {
            this.view.markDone();
        }
    }
}
