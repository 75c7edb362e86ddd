package app.ekyc3;

public final class SessionResetter {
    public final ChipCaptureTracker scanState;
    public final FlowController2 cardSession;
    public final RequestBuilder2 chipResult;

    public SessionResetter(ChipCaptureTracker scanState, FlowController2 cardSession, RequestBuilder2 chipResult) {
        this.scanState = scanState;
        this.cardSession = cardSession;
        this.chipResult = chipResult;
    }

    /**
     * Clears the capture images, scale, photo flow and the request rectangles and count together,
     * so nothing from an earlier read carries into the next one.
     */
    public final void resetAll() {
        scanState.pathSet = new TransitionHolder();
        scanState.scale = 0.0;
        cardSession.reset();
        chipResult.count = 0;
        chipResult.first = null;
        chipResult.second = null;
    }
}
