/*
 * On each layout pass, reports the image view's on-screen rectangle to the capture presenter as a
 * CaptureFrame passed to its lock's onStart.
 */
package app.ekyc3;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;

public final class ImagePositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DocumentCaptureFragment2 fragment;
    public final ImageView imageView;

    public ImagePositionListener(DocumentCaptureFragment2 a, ImageView b) {
        this.fragment = a;
        this.imageView = b;
    }

    @Override  // android.view.ViewTreeObserver$OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // Layout can fire after the fragment's view is gone, and in that case nothing is reported.
        if (this.fragment.getView() == null) {
            return;
        }
        final DocumentCaptureFragment2 fragment = this.fragment;
        DocumentCaptureHandler presenter = fragment.presenter;
        // Adds the frame view's offset to the image view's own offset. For example, a frame left
        // of 20 and an image left of 15 give a left of 35.
        int left = fragment.frameView.getLeft() + this.imageView.getLeft();
        int top = fragment.frameView.getTop() + this.imageView.getTop();
        int width = this.imageView.getWidth();
        int height = this.imageView.getHeight();
        presenter.lock.onStart(new CaptureFrame(presenter, left, top, width, height));
    }
}
