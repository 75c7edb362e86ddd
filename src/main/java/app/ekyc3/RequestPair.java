/*
 * Immutable pairing of a ChipVerifier and a ChipCaptureTracker, both set once at construction.
 */
package app.ekyc3;

public final class RequestPair {
    public final ChipVerifier config;
    public final ChipCaptureTracker session;

    public RequestPair(ChipVerifier config, ChipCaptureTracker session) {
        this.config = config;
        this.session = session;
    }
}
