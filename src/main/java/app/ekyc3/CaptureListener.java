/*
 * Two callbacks for the end of a capture: finished, or retry.
 */
package app.ekyc3;

public interface CaptureListener {
    void onFinished();

    void onRetry();
}
