package app.ekyc3;

import android.view.ViewTreeObserver;

import asia.liquidinc.ekyc.repackage.FaceCaptureFragment;

/**
 * {@code OnGlobalLayoutListener} registered on the face capture fragment's header. The document
 * screens hand the header's bottom edge to their presenter (TopPositionListener); the face
 * presenter places its frame from the frame view alone (FaceLayoutListener), so nothing is handed on.
 */
public final class RootLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FaceCaptureFragment owner;

    public RootLayoutListener(FaceCaptureFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
    }
}
