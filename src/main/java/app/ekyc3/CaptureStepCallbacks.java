package app.ekyc3;

/**
 * Capture-step callbacks: onFinished when the step ends normally, onRetry when it ends in an
 * error that is to be shown (see CardCaptureController).
 */
public interface CaptureStepCallbacks {
    void onFinished();

    void onRetry();
}
