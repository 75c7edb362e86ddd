/*
 * Click handler for the document capture fragment: each click is reported to the VTHook tracking
 * hook and then starts a capture on the fragment's scan controller.
 */
package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3;
import io.karte.android.visualtracking.internal.VTHook;

public final class ClickForwarder implements View.OnClickListener {
    public final DocumentCaptureFragment3 host;

    public ClickForwarder(DocumentCaptureFragment3 documentCaptureFragment3) {
        this.host = documentCaptureFragment3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        VTHook.hookDynamicInvoke(new Object[]{view});
        this.host.scanController.startCapture();
    }
}
