/*
 * After each layout pass, sends the manual frame's position and the layout's size to the capture
 * presenter. The values are wrapped in a ScreenRegionUpdater and started through the presenter's
 * pending listener.
 */
package app.ekyc3;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;

public final class ManualFrameLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DocumentCaptureFragment fragment;
    public final RelativeLayout layout;

    public ManualFrameLayoutListener(DocumentCaptureFragment fragment, RelativeLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public final void onGlobalLayout() {
        // Without a fragment view, nothing is sent.
        if (fragment.getView() == null) return;
        CapturePresenter presenter = fragment.presenter;
        // x and y add the frame's offset to the layout's offset within its own parent. Width and
        // height are the layout's, not the frame's.
        int x = fragment.manualFrameView.getLeft() + layout.getLeft();
        int y = fragment.manualFrameView.getTop() + layout.getTop();
        int width = layout.getWidth();
        int height = layout.getHeight();
        ScreenRegionUpdater updater = new ScreenRegionUpdater(presenter, x, y, width, height);
        presenter.pending.onStart(updater);
    }
}
