/*
 * Computes the capture frame rectangle on every global layout pass and posts it to the scan
 * controller's executor as a FrameRectApplier. Left and top add the texture view's offset to the
 * anchor's offset, and width and height are the anchor's own size.
 */
package app.ekyc3;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public final class AnchorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 fragment;
    public final RelativeLayout anchor;

    public AnchorLayoutListener(asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 fragment, RelativeLayout relativeLayout) {
        this.fragment = fragment;
        this.anchor = relativeLayout;
    }

    @Override
    public final void onGlobalLayout() {
        // Fragment.getContext is null when the fragment is not attached, so the pass is skipped.
        if (this.fragment.getContext() == null) {
            return;
        }
        asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 identityDocumentCaptureFragment = this.fragment;
        ChipScanController scanController = identityDocumentCaptureFragment.scanController;
        // For example, texture view left 0 and anchor left 24 give 24.
        int left = identityDocumentCaptureFragment.textureView.getLeft() + this.anchor.getLeft();
        int top = this.fragment.textureView.getTop() + this.anchor.getTop();
        int width = this.anchor.getWidth();
        int height = this.anchor.getHeight();
        ((HandlerThreadRunner) scanController.executor).onStart(new FrameRectApplier(scanController, left, top, width, height));
    }
}
