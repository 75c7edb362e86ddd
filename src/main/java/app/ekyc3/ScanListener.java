package app.ekyc3;

/**
 * Two callbacks: one to cancel a capture, one for when retake is chosen.
 */
public interface ScanListener {

    void cancelCapture();

    void onRetakeSelected();
}
