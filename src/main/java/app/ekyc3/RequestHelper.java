package app.ekyc3;

/**
 * What the chip step's verification request is sent with (FlowStarter2) and reported to
 * (AuthResultCallback): the scan state whose presenter is refreshed, the shared verifier, the API
 * info, the request client and the two dispatchers. All fixed at construction.
 */
public final class RequestHelper {
    public final SessionState2 owner;
    public final ChipVerifier verifier;
    public final ConfigSource apiInfoHolder;
    public final VerificationRequests requests;
    public final ChipReaderListener successCallback;
    public final ChipReaderListener failureCallback;

    public RequestHelper(SessionState2 owner, ChipVerifier verifier, ConfigSource apiInfoHolder, VerificationRequests requests, AppScope successCallback, AppScope failureCallback) {
        this.owner = owner;
        this.verifier = verifier;
        this.apiInfoHolder = apiInfoHolder;
        this.requests = requests;
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
    }
}
