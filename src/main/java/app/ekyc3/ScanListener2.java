/*
 * Listener interface declaring two no-argument hooks: onCaptureStart and onCaptureStop.
 */
package app.ekyc3;

public interface ScanListener2 {

    void onCaptureStart();

    void onCaptureStop();
}
