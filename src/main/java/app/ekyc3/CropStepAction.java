package app.ekyc3;

/**
 * Stores the crop rectangle on the preview provider. Once the current step's capture is ready, it
 * sets that capture's status to 4.
 */
public final class CropStepAction implements EventAction {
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
    public void onEvent() {
        RequestBuilder2 previewProvider = this.context.previewProvider;
        int left = this.cropLeft;
        int top = this.cropTop;
        int right = this.cropRight;
        int bottom = this.cropBottom;
        // Throws NullPointerException for a null provider before the crop area is written.
        previewProvider.getClass();
        previewProvider.cropArea = new CropArea(left, top, right, bottom);
        CaptureState state = this.context.captureSession.controller.store.state;
        // Go on only when the capture of the current step is ready
        ready: {
            if (state.step == CardCaptureStage.CARD_CAPTURE_FIRST) {
                CaptureProgress firstCapture = state.firstCapture;
                int status = firstCapture.status;
                // A zero status throws NullPointerException here.
                if (status == 0) {
                    throw null;
                }
                // The status is decremented before the compare, so a status of 10 becomes 9 and
                // does not pass this check.
                if (--status != 9 && firstCapture.isReady()) {
                    break ready;
                }
            }
            if (state.step == CardCaptureStage.CARD_CAPTURE_SECOND) {
                CaptureProgress secondCapture = state.secondCapture;
                int status = secondCapture.status;
                if (status == 0) {
                    throw null;
                }
                if (--status != 9 && secondCapture.isReady()) {
                    break ready;
                }
            }
            // The third step checks readiness only, not status. Otherwise it returns without
            // marking anything.
            if (!state.isCardCaptureThird() || !state.thirdCapture.isReady()) {
                return;
            }
        }
        this.context.errorHandler.getClass();
        CaptureGuide guide = this.context.captureSession.guide;
        CaptureState guideState = guide.store.state;
        // The guide's own store is read here. Only step ordinals 2, 6 and 10 set a status, and all
        // other steps leave it unchanged.
        int ordinal = guideState.step.ordinal();
        if (ordinal == 2) {
            if (guideState.firstCapture.isReady()) {
                guide.store.state.setFirstCaptureStatus(4);
            }
        } else if (ordinal == 6) {
            if (guideState.secondCapture.isReady()) {
                guide.store.state.setSecondCaptureStatus(4);
            }
        } else if (ordinal == 10 && guideState.thirdCapture.isReady()) {
            guide.store.state.setThirdCaptureStatus(4);
        }
    }
}
