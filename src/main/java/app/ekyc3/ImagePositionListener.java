package app.ekyc3;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;

/**
 * Reports the image's on-screen rectangle to the capture presenter after each layout pass.
 */
public final class ImagePositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DocumentCaptureFragment2 fragment;
    public final ImageView imageView;

    public ImagePositionListener(DocumentCaptureFragment2 a, ImageView b) {
        this.fragment = a;
        this.imageView = b;
    }

    @Override  // android.view.ViewTreeObserver$OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // The fragment's view can be gone when layout fires.
        if (this.fragment.getView() == null) {
            return;
        }
        final DocumentCaptureFragment2 v0 = this.fragment;
        DocumentCaptureHandler v6 = v0.presenter;
        // Offsets add up: frame left 20 plus image left 15 gives 35.
        int v0_1 = v0.frameView.getLeft() + this.imageView.getLeft();
        int v2 = v0.frameView.getTop() + this.imageView.getTop();
        int v3 = this.imageView.getWidth();
        int v4 = this.imageView.getHeight();
        v6.lock.onStart(new CaptureFrame(v6, v0_1, v2, v3, v4));
    }
}
