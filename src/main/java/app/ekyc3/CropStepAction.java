/*
 * On its event, stores the crop rectangle as the preview's FrameRect, then checks whether the
 * current card capture stage is waiting for a frame height. Only when the first, second or third
 * capture stage is waiting does it go on to set that stage's progress to 4 through the parameter
 * wrapper. Otherwise it returns after saving the rectangle.
 */
package app.ekyc3;

public final class CropStepAction implements VoidCallback {
    public final CapturePresenter context;
    public final int cropLeft;
    public final int cropTop;
    public final int cropRight;
    public final int cropBottom;

    public CropStepAction(CapturePresenter presenter, int left, int top, int right, int bottom) {
        this.context = presenter;
        this.cropLeft = left;
        this.cropTop = top;
        this.cropRight = right;
        this.cropBottom = bottom;
    }

    @Override
    public final void onEvent() {
        RequestBuilder2 previewProvider = this.context.previewProvider;
        int left = this.cropLeft;
        int top = this.cropTop;
        int right = this.cropRight;
        int bottom = this.cropBottom;
        previewProvider.getClass();
        // The rectangle is written before any stage check, so it is kept even when the method
        // returns early.
        previewProvider.second = new FrameRect(left, top, right, bottom);
        VerificationFlow state = this.context.components.configHolder.config.state;
        // Go on only when the capture of the current step is ready
        ready: {
            if (state.stage == ChipFlowStep3.CARD_CAPTURE_FIRST) {
                CardCaptureFlow firstCapture = state.firstProgress;
                int status = firstCapture.state;
                // A state of 0 throws a NullPointerException, because throw null does that. Other
                // values are decremented first: a state of 10 becomes 9 and never jumps, while a
                // state of 3 becomes 2 and jumps when waiting.
                if (status == 0) {
                    throw null;
                }
                if (--status != 9 && firstCapture.isWaitingFrameHeight()) {
                    break ready;
                }
            }
            if (state.stage == ChipFlowStep3.CARD_CAPTURE_SECOND) {
                CardCaptureFlow secondCapture = state.secondProgress;
                int status = secondCapture.state;
                if (status == 0) {
                    throw null;
                }
                if (--status != 9 && secondCapture.isWaitingFrameHeight()) {
                    break ready;
                }
            }
            // This is reached when neither earlier stage jumped out. Unless the stage is the third
            // capture and it is waiting for a frame height, the method ends here. The third stage
            // has no state check.
            if (state.stage != ChipFlowStep3.CARD_CAPTURE_THIRD || !state.thirdProgress.isWaitingFrameHeight()) {
                return;
            }
        }
        this.context.errorHandler.getClass();
        ChipParamWrapper guide = this.context.components.paramWrapper;
        VerificationFlow guideState = guide.paramSource.state;
        // Uses the stage ordinal of the parameter wrapper's state: 2, 6 and 10 select the first,
        // second and third progress. Only a progress still waiting for a frame height is set to 4,
        // and other ordinals change nothing.
        int ordinal = guideState.stage.ordinal();
        if (ordinal == 2) {
            if (guideState.firstProgress.isWaitingFrameHeight()) {
                guide.paramSource.state.setFirstProgress(4);
            }
        } else if (ordinal == 6) {
            if (guideState.secondProgress.isWaitingFrameHeight()) {
                guide.paramSource.state.setSecondProgress(4);
            }
        } else if (ordinal == 10 && guideState.thirdProgress.isWaitingFrameHeight()) {
            guide.paramSource.state.setThirdProgress(4);
        }
    }
}
