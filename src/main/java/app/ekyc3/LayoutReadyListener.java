package app.ekyc3;

import android.view.ViewTreeObserver;

import asia.liquidinc.ekyc.repackage.FaceCaptureFragment;

/**
 * {@code OnGlobalLayoutListener} registered for face capture fragment.
 * Passes the bounds of the fragment's preview view to the presenter
 * once the view tree is laid out.
 */
public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final FaceCaptureFragment owner;

    public LayoutReadyListener(FaceCaptureFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout()
    {
        // Guard: if the fragment is already detached when the callback fires, skip.
        if (this.owner.getContext() == null) {
            return;
        }

        FaceVerificationPresenter presenter = this.owner.presenter;

        // Left and top are positions relative to the parent view, not to the screen.
        int left = this.owner.textureView.getLeft();
        int top = this.owner.textureView.getTop();
        int width = this.owner.textureView.getWidth();
        int height = this.owner.textureView.getHeight();

        ChipReaderListener resultHolder = presenter.resultHolder;
        RectUpdateTask task = new RectUpdateTask(presenter, left, top, width, height);
        // The presenter is updated on resultHolder's thread, not on the layout thread.
        resultHolder.onStart(task);
    }
}
