/*
 * Layout listener that passes the view's current width and height to the host's scan controller by
 * queueing a ValueSetter on the controller's executor.
 */
package app.ekyc3;

import android.view.View;
import android.view.ViewTreeObserver;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3;

public final class ScanViewSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DocumentCaptureFragment3 host;
    public final View view;

    public ScanViewSizeListener(DocumentCaptureFragment3 host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        // Runs on every global layout, so each pass queues a new update. A null context means the
        // fragment is not attached, and the measurement is dropped.
        if (this.host.getContext() == null) {
            return;
        }
        ChipScanController presenter = this.host.scanController;
        int width = this.view.getWidth();
        int height = this.view.getHeight();
        AppScope executor = presenter.executor;
        ValueSetter task = new ValueSetter(presenter, width, height);
        executor.onStart(task);
    }
}
