/*
 * Wraps one StepStateTracker, fixed at construction.
 */
package app.ekyc3;

public final class ServiceHolder6 {
    public final StepStateTracker service;

    public ServiceHolder6(StepStateTracker stepStateTracker) {
        this.service = stepStateTracker;
    }
}
