package app.ekyc3;

public final class SessionConfig {
    public final CaptureSettings session;
    public final StepStateTracker config;

    /**
     * Both references are final and set only here.
     */
    public SessionConfig(CaptureSettings session, StepStateTracker config) {
        this.session = session;
        this.config = config;
    }
}
