/*
 * Callbacks to request camera permission and to handle its refusal.
 */
package app.ekyc3;

public interface Lifecycle {
  void requestCameraPermission();

  void onCameraPermissionDeclined();
}
