package core;

/**
 * Implemented by the fragment that shows CameraPermissionDialogFragment; receives its button choice.
 */
public interface CameraPermissionDialogListener {
    void onPositiveSelected();

    void onNegativeSelected();
}
