package app.ekyc3;

import android.view.ViewTreeObserver;

/**
 * {@code OnGlobalLayoutListener} for DocumentCaptureFragment2 that passes
 * the header's bottom position to the presenter.
 */
public final class TopPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2 owner;

    public TopPositionListener(asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        // Guard: if the fragment is already detached when the callback fires, skip.
        if (this.owner.getContext() == null) {
            // When getContext() returns null the fragment is detached; the listener returns without
            // posting anything.
            return;
        }

        DocumentCaptureHandler presenter = this.owner.presenter;

        int top    = this.owner.headerView.getTop();
        // This is the header's bottom edge relative to its parent. For example, top=48 and
        // height=120 give 168.
        int bottom = this.owner.headerView.getHeight() + top;

        AppScope runner = presenter.lock;
        // The presenter is updated on presenter.lock's runner, not on the layout thread.
        ValueAssignTask task = new ValueAssignTask(presenter, bottom);
        runner.onStart(task);
    }
}
