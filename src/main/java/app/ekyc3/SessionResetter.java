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
     * Clears the capture item, score, chip session and the result code, data and detail together,
     * so nothing from an earlier read carries into the next one.
     */
    public final void resetAll() {
        scanState.currentItem = new CaptureItem();
        scanState.score = 0.0;
        cardSession.chipSession = new ChipSessionData();
        chipResult.code = 0;
        chipResult.data = null;
        chipResult.detail = null;
    }
}
