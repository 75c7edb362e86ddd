/*
 * When run, sets the top margin of the fragment's frame layout to the stored value while keeping
 * its left, right and bottom margins.
 */
package app.ekyc3;

import android.widget.RelativeLayout;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3;

public final class TopMarginUpdater implements Runnable {
    public final DocumentCaptureFragment3 target;
    public final int topMargin;

    public TopMarginUpdater(DocumentCaptureFragment3 documentCaptureFragment3, int i) {
        this.target = documentCaptureFragment3;
        this.topMargin = i;
    }

    @Override
    public final void run() {
        DocumentCaptureFragment3 fragment = target;
        RelativeLayout cameraLayout = fragment.frameView;

        // The cast requires the frame's parent to supply RelativeLayout.LayoutParams; other params
        // would throw a ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cameraLayout.getLayoutParams();

        int currentLeft = params.leftMargin;
        int currentRight = params.rightMargin;
        int currentBottom = params.bottomMargin;

        params.setMargins(currentLeft, topMargin, currentRight, currentBottom);

        // Setting the params again requests a new layout, so the changed margin takes effect.
        fragment.frameView.setLayoutParams(params);
    }
}
