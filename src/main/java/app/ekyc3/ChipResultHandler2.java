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
        // Flags 15 and 16 both rotate the image in place; 16 also keeps its bitmap as the muscle
        // image (backImage). Other values store nothing.
        if (flags == 15) {
            ImageRotationState corrected = image;
            this.flow.source.rotate(corrected);
        } else if (flags == 16) {
            ImageRotationState corrected = image;
            this.flow.source.rotate(corrected);
            this.flow.cache.backImage = corrected.bitmap;
        }
        // Done is signalled whenever the current step is skippable (frame off), whatever the flags.
        if (state.currentStep().isSkippable()) {
            this.view.markDone();
        }
    }
}
