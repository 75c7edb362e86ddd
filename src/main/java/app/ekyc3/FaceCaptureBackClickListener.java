package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.repackage.FaceCaptureFragment;
import tracing.ClickTracer;

/**
 * Click handler that cancels the host fragment's face verification presenter. The click is traced
 * first.
 */
public final class FaceCaptureBackClickListener implements View.OnClickListener {
    public final FaceCaptureFragment host;

    public FaceCaptureBackClickListener(FaceCaptureFragment faceCaptureFragment) {
        this.host = faceCaptureFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ClickTracer.trace(new Object[]{view});
        FaceVerificationPresenter faceVerificationPresenter = this.host.presenter;
        faceVerificationPresenter.cancel();
    }
}
