/*
 * On each layout pass of the document capture fragment, it reads the texture view's width and
 * height. It hands them to the scan controller's executor as a DeferredStateUpdate task rather
 * than updating the controller directly.
 */
package app.ekyc3;

import android.view.ViewTreeObserver;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3;

public final class WidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DocumentCaptureFragment3 host;

    public WidthLayoutListener(DocumentCaptureFragment3 documentCaptureFragment3) {
        this.host = documentCaptureFragment3;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // A null context means the fragment is detached, and the pass is skipped before any view
        // is read.
        if (this.host.getContext() == null) {
            return;
        }
        DocumentCaptureFragment3 documentCaptureFragment3 = this.host;
        ChipScanController chipScanController = documentCaptureFragment3.scanController;
        int width = documentCaptureFragment3.textureView.getWidth();
        int height = this.host.textureView.getHeight();
        ((HandlerThreadRunner) chipScanController.executor).onStart(new DeferredStateUpdate(chipScanController, width, height));
    }
}
