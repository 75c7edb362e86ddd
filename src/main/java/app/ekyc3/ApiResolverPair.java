/*
 * Holds a StatusReporter and a ChipCaptureTracker together as one pair of final references.
 */
package app.ekyc3;

public final class ApiResolverPair {
    public final StatusReporter api;
    public final ChipCaptureTracker resolver;

    public ApiResolverPair(StatusReporter p, ChipCaptureTracker r) {
        this.api = p;
        this.resolver = r;
    }
}
