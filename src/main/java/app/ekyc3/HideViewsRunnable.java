/*
 * Runnable that makes the capture screen's frame view invisible, so it still keeps its layout
 * space, and sets the overlay view to GONE, so it leaves layout entirely.
 */
package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;

public final class HideViewsRunnable implements Runnable {
    public final DocumentCaptureFragment2 screen;

    public HideViewsRunnable(DocumentCaptureFragment2 screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.frameView.setVisibility(View.INVISIBLE);
        this.screen.overlayView.setVisibility(View.GONE);
    }
}
