/*
 * Callbacks reporting whether a capture finished or failed.
 */
package app.ekyc3;

public interface ScanCallbacks {
    void onCaptureDone();

    void onCaptureFailed();
}
