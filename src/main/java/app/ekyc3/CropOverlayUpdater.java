package app.ekyc3;

import android.graphics.RectF;
import android.view.View;

import asia.liquidinc.ekyc.applicant.common.ui.widget.LiquidRoundRectCroppedOverlayView;

/**
 * Runnable that shows the crop overlay and sets its crop region.
 */
public final class CropOverlayUpdater implements Runnable {
    public final asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 activity;
    public final RectF cropRect;

    public CropOverlayUpdater(asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 activity,
                       RectF cropRect) {
        this.activity = activity;
        this.cropRect = cropRect;
    }

    /**
     * Touches views, so it must run on the UI thread.
     */
    @Override
    public final void run() {
        // Throws NullPointerException when the overlay is not looked up yet, before it is touched.
        activity.cropOverlay.getClass();
        activity.cropOverlay.setVisibility(View.VISIBLE);
        LiquidRoundRectCroppedOverlayView overlay = activity.cropOverlay;
        RectF displayCrop = cropRect;
        // Copies the values into the overlay's own rect; later changes to cropRect do not reach
        // it.
        overlay.cropRect.set(displayCrop);
        // Changing the rect alone does not redraw; this schedules it.
        overlay.invalidate();
    }
}
