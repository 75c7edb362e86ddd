package app.ekyc3;

/**
 * Screen timeout check of the auto-capture document screen: the flow state it reports to, the
 * timeout tracker, the phase timer and the logger.
 */
public final class TimeoutChecker {
    public final StatusReporter reporter;
    public final EmptyMarker3 marker;
    public final PhaseTimer phaseTimer;
    public final CaptureCommand sink;

    public TimeoutChecker(StatusReporter reporter, EmptyMarker3 marker, PhaseTimer phaseTimer, CaptureCommand sink) {
        this.reporter = reporter;
        this.marker = marker;
        this.phaseTimer = phaseTimer;
        this.sink = sink;
    }
}
