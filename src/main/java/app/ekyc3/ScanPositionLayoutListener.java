/*
 * On each global layout pass, computes the bottom edge of the fragment's header and posts an
 * IndexUpdateTask with that value to the scan controller's executor. Nothing happens once the
 * fragment has no context.
 */
package app.ekyc3;

import android.view.ViewTreeObserver;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3;

public final class ScanPositionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DocumentCaptureFragment3 fragment;

    public ScanPositionLayoutListener(DocumentCaptureFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.fragment.getContext() == null) {
            return;
        }
        // scanPosition = ヘッダーの上端 y 座標 + 高さ → ヘッダーの下端
        ChipScanController controller = fragment.scanController;
        // Example: a header at top 120 with height 80 gives scanPosition 200, in the parent's
        // pixel coordinates.
        int scanPosition = fragment.headerView.getTop() + fragment.headerView.getHeight();

        // IndexUpdateTask を実行キューに投入する
        AppScope appScope = controller.executor;
        // The executor must be a HandlerThreadRunner, or the cast on the next line throws
        // ClassCastException.
        IndexUpdateTask indexUpdateTask = new IndexUpdateTask(controller, scanPosition);
        ((HandlerThreadRunner) appScope).onStart(indexUpdateTask);
    }
}
