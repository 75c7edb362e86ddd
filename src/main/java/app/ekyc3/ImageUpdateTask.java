/*
 * Applies a CardGuideState to the capture fragment's frame view. It sets the frame image resource
 * and the overlay's visibility. Because it changes views, it must run on the UI thread.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.applicant.document.common.ui.DocumentFrameView;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;

public final class ImageUpdateTask implements Runnable {
    public final DocumentCaptureFragment2 fragment;
    public final CardGuideState cardGuideState;

    public ImageUpdateTask(DocumentCaptureFragment2 fragment, CardGuideState cardGuideState) {
        this.fragment = fragment;
        this.cardGuideState = cardGuideState;
    }

    @Override
    public final void run() {
        DocumentCaptureFragment2 fragment = this.fragment;
        CardGuideState cardGuideState = this.cardGuideState;
        DocumentFrameView view = fragment.frameView;
        // imageRes must be a drawable resource id, and visibility must be one of the View
        // visibility constants.
        view.frameImage.setImageResource(cardGuideState.imageRes);
        view.overlayImage.setVisibility(cardGuideState.visibility);
    }
}
