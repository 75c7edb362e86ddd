package app.ekyc3;

import android.view.ViewTreeObserver;

import asia.liquidinc.ekyc.repackage.FaceCaptureFragment;

/**
 * {@code OnGlobalLayoutListener} registered on the face capture fragment's overlay container. The
 * document screens hand the overlay's size to their presenter (OverlayLayoutListener); the face
 * presenter places its frame from the frame view alone (FaceLayoutListener), so nothing is handed on.
 */
public final class LayoutMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FaceCaptureFragment owner;

    public LayoutMeasureListener(FaceCaptureFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
    }
}
