package app.ekyc3;

import androidx.activity.OnBackPressedCallback;

/**
 * System Back-key interceptor for the document capture fragment.
 */
public final class BackPressCallback extends OnBackPressedCallback {

    /** Fragment whose navigator handles the Back press. */
    public final asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 owner;

    public BackPressCallback(asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 owner) {
        // Passing true makes the callback start enabled, so Back goes to the navigator instead of
        // default handling.
        super(true);
        this.owner = owner;
    }

    /**
     * Handles the Back press by delegating to the fragment's navigator.
     */
    @Override
    public final void handleOnBackPressed() {
        this.owner.navigator.back();
    }
}
