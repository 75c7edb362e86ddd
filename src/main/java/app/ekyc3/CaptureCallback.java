/*
 * Lets a capture screen open the app settings or cancel.
 */
package app.ekyc3;

public interface CaptureCallback {
    void openAppSettings();

    void onCancel();
}
