/*
 * Pairs a LockHolder with a StepStateTracker, both fixed at construction.
 */
package app.ekyc3;

public final class SessionConfig {
    public final LockHolder session;
    public final StepStateTracker config;

    public SessionConfig(LockHolder session, StepStateTracker config) {
        this.session = session;
        this.config = config;
    }
}
