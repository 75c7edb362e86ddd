/*
 * On each global layout pass, measures where the overlay image sits. It then asks the scan
 * controller to crop to that rectangle by posting a CropTask on the controller's executor.
 */
package app.ekyc3;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3;

public final class OverlayPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DocumentCaptureFragment3 owner;
    public final ImageView imageView;

    public OverlayPositionListener(DocumentCaptureFragment3 fragment3, ImageView imageView) {
        this.owner = fragment3;
        this.imageView = imageView;
    }

    @Override
    public final void onGlobalLayout() {
        // Layout can still fire after the fragment loses its context; in that case the pass is
        // skipped.
        if (this.owner.getContext() == null) {
            return;
        }
        DocumentCaptureFragment3 fragment = this.owner;
        ChipScanController scanController = fragment.scanController;
        // Each coordinate adds the texture view's offset to the image view's offset, so a texture
        // left of 16 and image left of 40 give x = 56.
        int x = fragment.textureView.getLeft() + this.imageView.getLeft();
        int y = this.owner.textureView.getTop() + this.imageView.getTop();
        int width = this.imageView.getWidth();
        int height = this.imageView.getHeight();
        // The executor is cast to HandlerThreadRunner below, so any other AppScope implementation
        // would throw ClassCastException.
        AppScope executor = scanController.executor;
        CropTask cropTask = new CropTask(scanController, x, y, width, height);
        ((HandlerThreadRunner) executor).onStart(cropTask);
    }
}
