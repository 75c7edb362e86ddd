package app.ekyc3;

/**
 * Step machine parts of one capture side (front, diagonal or back): the flow state, the phase
 * timer, the per-side capture debounce, the vibration, the kept-frame scores and the logger with
 * its timeout dispatcher.
 */
public final class CaptureSideHandler {
    public final StatusReporter holder;
    public final PhaseTimer timing;
    public final DebounceTimer pending;
    public final VibrationHelper vibrator;
    public final ChipCaptureTracker counters;
    public final CaptureCommand sink;
    public final EventDispatcher timeout;

    public CaptureSideHandler(StatusReporter holder, PhaseTimer timing, DebounceTimer pending, VibrationHelper vibrator,
                              ChipCaptureTracker counters, CaptureCommand sink) {
        this.holder = holder;
        this.timing = timing;
        this.pending = pending;
        this.vibrator = vibrator;
        this.counters = counters;
        this.sink = sink;
        this.timeout = SharedHandlerHolder.getInstance(sink);
    }
}
