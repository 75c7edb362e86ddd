/*
 * After each layout pass, sends the frame view's position and the layout's size to the document
 * capture handler. The values are wrapped in an OverlayRegionUpdater and started through the
 * handler's lock listener.
 */
package app.ekyc3;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;

public final class OverlayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DocumentCaptureFragment2 fragment;
    public final RelativeLayout layout;

    public OverlayLayoutListener(DocumentCaptureFragment2 fragment, RelativeLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public final void onGlobalLayout() {
        // Without a fragment view, nothing is sent.
        if (fragment.getView() == null) return;
        // x and y add the frame's offset to the layout's offset within its parent. The size sent
        // is the layout's, not the frame's.
        int x = fragment.frameView.getLeft() + layout.getLeft();
        int y = fragment.frameView.getTop() + layout.getTop();
        int width = layout.getWidth();
        int height = layout.getHeight();
        DocumentCaptureHandler handler = fragment.presenter;
        OverlayRegionUpdater updater = new OverlayRegionUpdater(handler, x, y, width, height);
        handler.lock.onStart(updater);
    }
}
