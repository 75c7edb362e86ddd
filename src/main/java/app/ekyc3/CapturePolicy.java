package app.ekyc3;

/**
 * The chip verification screen's capture helper (AppComponentFactory): scan state, the two
 * dispatchers, request client, result holder and shared verifier. All fixed at construction.
 */
public final class CapturePolicy {
    public final SessionState2 scanState;
    public final ChipReaderListener mainScope;
    public final ChipReaderListener chipScope;
    public final VerificationRequests requests;
    public final ResultHolder3 result;
    public final ChipVerifier verifier;

    public CapturePolicy(SessionState2 scanState, AppScope mainScope, AppScope chipScope, VerificationRequests requests, ResultHolder3 result, ChipVerifier verifier) {
        this.scanState = scanState;
        this.mainScope = mainScope;
        this.chipScope = chipScope;
        this.requests = requests;
        this.result = result;
        this.verifier = verifier;
    }
}
