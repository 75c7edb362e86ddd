/*
 * Makes the document-capture fragment's frame and overlay views visible when run. It touches
 * views, so it must run on the UI thread.
 */
package app.ekyc3;

import android.view.View;

public final class ShowViewsRunnable implements Runnable {
    public final asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2 owner;

    public ShowViewsRunnable(asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The frame and overlay views are shown together.
        this.owner.frameView.setVisibility(View.VISIBLE);
        this.owner.overlayView.setVisibility(View.VISIBLE);
    }
}
