/*
 * Handles the face capture back button: each click is first passed to the VTHook tracking hook and
 * then cancels the capture through the fragment's presenter.
 */
package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.repackage.FaceCaptureFragment;
import io.karte.android.visualtracking.internal.VTHook;

public final class FaceCaptureBackClickListener implements View.OnClickListener {
    public final FaceCaptureFragment host;

    public FaceCaptureBackClickListener(FaceCaptureFragment faceCaptureFragment) {
        this.host = faceCaptureFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        VTHook.hookDynamicInvoke(new Object[]{view});
        this.host.presenter.cancel();
    }
}
