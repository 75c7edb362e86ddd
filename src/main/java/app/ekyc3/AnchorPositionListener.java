/*
 * On each global layout pass, works out where the anchor image sits and how large it is, and sends
 * those values to the fragment's presenter as a CropStepAction through its pending dispatcher.
 * Nothing is sent while the fragment has no view.
 */
package app.ekyc3;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;

public final class AnchorPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DocumentCaptureFragment fragment;
    public final ImageView anchorView;

    public AnchorPositionListener(DocumentCaptureFragment fragment, ImageView view) {
        this.fragment = fragment;
        anchorView = view;
    }

    @Override
    public final void onGlobalLayout() {
        View view = fragment.getView();
        if (view == null) {
            return;
        }
        CapturePresenter presenter = fragment.presenter;
        // Android's getLeft and getTop are relative to the view's parent, so the frame's offset is
        // added to the anchor's. For example, frame left 40 plus anchor left 12 gives offsetX 52.
        int offsetX = fragment.manualFrameView.getLeft() + anchorView.getLeft();
        int offsetY = fragment.manualFrameView.getTop() + anchorView.getTop();
        int width = anchorView.getWidth();
        int height = anchorView.getHeight();
        presenter.pending
                .onStart(new CropStepAction(presenter, offsetX, offsetY, width, height));
    }
}
