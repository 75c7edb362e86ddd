/*
 * Changes only the top margin of the manual frame view and keeps the other three margins.
 */
package app.ekyc3;

import android.widget.RelativeLayout;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;

public final class MarginUpdater implements Runnable {
    public final DocumentCaptureFragment view;
    public final int topMargin;

    public MarginUpdater( DocumentCaptureFragment view, int topMargin ) {
        this.view = view;
        this.topMargin = topMargin;
    }

    @Override
    public final void run() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.manualFrameView.getLayoutParams();
        lp.setMargins( lp.leftMargin, topMargin, lp.rightMargin, lp.bottomMargin );
        // Setting the params back requests a new layout, because editing the object alone would
        // not refresh the view.
        view.manualFrameView.setLayoutParams( lp );
    }
}
