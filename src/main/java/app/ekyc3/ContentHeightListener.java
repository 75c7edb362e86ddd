/*
 * Registered as a layout listener on the capture fragment. It wraps the measured height in a
 * ScanProgressUpdater task and hands that task to the controller's executor instead of updating
 * the controller directly.
 */
package app.ekyc3;

import android.view.ViewTreeObserver;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3;

/**
 * Posts the frame view's current height to the scan controller on every layout pass.
 */
public final class ContentHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DocumentCaptureFragment3 host;

    public ContentHeightListener(DocumentCaptureFragment3 documentCaptureFragment3) {
        this.host = documentCaptureFragment3;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // A null context means the fragment is detached, so the pass is skipped before any view is
        // read.
        if (this.host.getContext() == null) {
            return;
        }
        DocumentCaptureFragment3 documentCaptureFragment3 = this.host;
        ChipScanController chipScanController = documentCaptureFragment3.scanController;
        int height = documentCaptureFragment3.frameView.getHeight();
        ((HandlerThreadRunner) chipScanController.executor).onStart(new ScanProgressUpdater(chipScanController, height));
    }
}
