package app.ekyc3;

/**
 * The chip verification screen's helper for the request form (AppComponentFactory): the analytics
 * sink, scan state, frame holder, shared verifier, request client and the two dispatchers. All
 * fixed at construction.
 */
public final class RequestFormHelper {
    public final CaptureCommand analytics;
    public final SessionState2 scanState;
    public final FrameHolder frames;
    public final ChipVerifier verifier;
    public final VerificationRequests requests;
    public final ChipReaderListener mainScope;
    public final ChipReaderListener chipScope;

    public RequestFormHelper(CaptureCommand analytics, SessionState2 scanState, FrameHolder frames, ChipVerifier verifier, VerificationRequests requests, AppScope mainScope, AppScope chipScope) {
        this.analytics = analytics;
        this.scanState = scanState;
        this.frames = frames;
        this.verifier = verifier;
        this.requests = requests;
        this.mainScope = mainScope;
        this.chipScope = chipScope;
    }
}
