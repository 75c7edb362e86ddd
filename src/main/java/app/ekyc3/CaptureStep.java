/*
 * A capture step that reports status flags, can be cancelled, and links to the previous and next
 * steps.
 */
package app.ekyc3;

public interface CaptureStep {
    boolean isActive();

    boolean isFinished();

    boolean isEnabled();

    CaptureStep nextStep();

    boolean isRunning();

    boolean isPaused();

    boolean isCancelled();

    void cancel();

    boolean isReady();

    CaptureStep previousStep();

    boolean isTimedOut();

    boolean isVisible();
}
