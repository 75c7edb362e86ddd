package app.ekyc3;

import android.view.ViewTreeObserver;

/**
 * {@code OnGlobalLayoutListener} for DocumentCaptureFragment2 that passes
 * the preview's width and height to the presenter.
 */
public final class ChildSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2 owner;

    public ChildSizeListener(asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        // When getContext() returns null the fragment is detached; the listener returns without reading
        // any sizes.
        if (this.owner.getContext() == null) {
            return;
        }

        DocumentCaptureHandler presenter = this.owner.presenter;

        // The sizes are read on the layout pass and applied later on presenter.lock's runner.
        int width  = this.owner.textureView.getWidth();
        int height = this.owner.textureView.getHeight();

        AppScope runner = presenter.lock;
        ChipSetValueAction action = new ChipSetValueAction(presenter, width, height);
        runner.onStart(action);
    }
}
