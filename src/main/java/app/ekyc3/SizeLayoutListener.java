/*
 * On each layout pass of the document capture screen, it reads the texture view's current width
 * and height and queues a StateUpdateTask carrying them on the presenter's pending starter.
 */
package app.ekyc3;

import android.view.ViewTreeObserver;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;

public final class SizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DocumentCaptureFragment owner;

    public SizeLayoutListener(DocumentCaptureFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // Skips passes where the fragment has no view, since the texture view size would then not
        // be read.
        if (this.owner.getView() == null) {
            return;
        }
        CapturePresenter presenter = this.owner.presenter;
        // Width and height are read at the time of this layout pass, in pixels, so each pass
        // queues the size as it is then.
        int width = this.owner.textureView.getWidth();
        int height = this.owner.textureView.getHeight();
        presenter.pending.onStart(new StateUpdateTask(presenter, width, height));
    }
}
