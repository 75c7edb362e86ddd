package app.ekyc3;

/**
 * Capture-step callbacks: onFinished when the step ends normally, onRetry when it ends in an
 * error that is to be shown (see CardCaptureController).
 */
public interface Lifecycle2 {
    void onFinished();

    void onRetry();
}
