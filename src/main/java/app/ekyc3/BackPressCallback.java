package app.ekyc3;

import androidx.activity.OnBackPressedCallback;

/**
 * System Back-key interceptor for the document capture fragment.
 */
public final class BackPressCallback extends OnBackPressedCallback {

    /** Fragment whose scan controller handles the Back press. */
    public final asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 owner;

    public BackPressCallback(asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 owner) {
        // Passing true makes the callback start enabled, so Back goes to the scan controller instead of
        // default handling.
        super(true);
        this.owner = owner;
    }

    /**
     * Handles the Back press like the header back button: the scan controller restarts capture.
     */
    @Override
    public final void handleOnBackPressed() {
        this.owner.scanController.startCapture();
    }
}
