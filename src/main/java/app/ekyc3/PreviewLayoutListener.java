/*
 * On each global layout pass, reads the manual frame view's height. It then queues a
 * FrameHeightUpdater with that value on the presenter's pending scope.
 */
package app.ekyc3;

import android.view.ViewTreeObserver;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;

public final class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DocumentCaptureFragment fragment;

    public PreviewLayoutListener(DocumentCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // Skipped once the fragment has no context, so a layout after that point sends no height.
        if (this.fragment.getContext() == null) {
            return;
        }
        DocumentCaptureFragment fragment = this.fragment;
        CapturePresenter presenter = fragment.presenter;
        int viewHeight = fragment.manualFrameView.getHeight();
        AppScope pending = presenter.pending;
        FrameHeightUpdater updater = new FrameHeightUpdater(presenter, viewHeight);
        pending.onStart(updater);
    }
}
