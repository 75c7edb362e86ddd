/*
 * Stores a frame rectangle on the handler's camera request builder. When the current flow step is
 * waiting for a capture, it then asks the session's capture trigger to report its phase. The
 * rectangle is applied every time the event fires, whatever the step.
 */
package app.ekyc3;

public final class CaptureFrame implements VoidCallback {

    public final DocumentCaptureHandler orientationHandler;
    public final int          width, height, left, top;

    public CaptureFrame(DocumentCaptureHandler documentCaptureHandler, int left, int top, int width, int height) {
        this.orientationHandler = documentCaptureHandler;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void onEvent() {
        RequestBuilder2 camera = this.orientationHandler.camera;
        // Null check only; it throws NullPointerException before the rectangle is assigned if the
        // camera is missing.
        camera.getClass();
        // Replaces any earlier rectangle on the builder.
        camera.second = new FrameRect(this.left, this.top, this.width, this.height);
        VerificationFlowState myNumberIdFlowState = this.orientationHandler.sessionState.flow.store.state;
        // Fires only when the current side waits for the frame (step 3): front capture, back capture,
        // or any diagonal capture.
        if ((myNumberIdFlowState.verificationFlow == CardCaptureStep.CARD_CAPTURE_FRONT && myNumberIdFlowState.frontProgress.isAwaitingCapture()) || ((myNumberIdFlowState.verificationFlow == CardCaptureStep.CARD_CAPTURE_BACK && myNumberIdFlowState.backProgress.isAwaitingCapture()) || (myNumberIdFlowState.isDiagonalCapture() && myNumberIdFlowState.diagonalProgress.isAwaitingCapture()))) {
            // Null check on the logger only; nothing is logged here.
            this.orientationHandler.logger.getClass();
            this.orientationHandler.sessionState.captureTrigger.reportPhase();
        }
    }
}
