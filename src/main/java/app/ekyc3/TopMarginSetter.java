/*
 * Runnable that replaces only the top margin of the host's frame view, keeping the other three
 * margins from its current layout params.
 */
package app.ekyc3;

import android.widget.RelativeLayout;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;

public final class TopMarginSetter implements Runnable {

    public final DocumentCaptureFragment2 host;
    public final int topMargin;

    public TopMarginSetter(DocumentCaptureFragment2 host, int topMargin) {
        this.host = host;
        this.topMargin = topMargin;
    }

    @Override
    public final void run() {
        // The cast requires RelativeLayout params, and any other params type throws
        // ClassCastException. Setting the params again makes the view request a new layout.
        RelativeLayout.LayoutParams newLayoutParams = (RelativeLayout.LayoutParams) this.host.frameView.getLayoutParams();
        newLayoutParams.setMargins(newLayoutParams.leftMargin, this.topMargin, newLayoutParams.rightMargin, newLayoutParams.bottomMargin);
        this.host.frameView.setLayoutParams(newLayoutParams);
    }
}
