/*
 * Routes the system back action in a document capture fragment to its presenter's cancel instead
 * of the default back navigation.
 */
package app.ekyc3;

import androidx.activity.OnBackPressedCallback;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;

public final class DocumentCaptureBackPressCallback extends OnBackPressedCallback {
    public final DocumentCaptureFragment host;

    public DocumentCaptureBackPressCallback(DocumentCaptureFragment documentCaptureFragment) {
        // Passing true enables the callback at once, so it intercepts back presses as soon as it
        // is registered.
        super(true);
        this.host = documentCaptureFragment;
    }

    @Override
    public final void handleOnBackPressed() {
        host.presenter.cancel();
    }
}
