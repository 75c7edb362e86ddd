package core;

/**
 * Implemented by the fragment that shows CameraPermissionRefusedDialogFragment; receives its
 * button choice.
 */
public interface CameraPermissionRefusedDialogListener {
    void onPositiveSelected();

    void onNegativeSelected();
}
