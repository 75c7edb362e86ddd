package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;

import io.karte.android.visualtracking.internal.VTHook;

/**
 * Capture button of the document capture screen: the take-picture step is queued on the
 * presenter's executor.
 */
public final class CaptureButtonClickListener implements View.OnClickListener {
    public final DocumentCaptureFragment fragment;

    public CaptureButtonClickListener(DocumentCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        VTHook.hookDynamicInvoke(new Object[]{view});
        CapturePresenter presenter = fragment.presenter;
        presenter.pending.onStart(new SequenceStepListener(presenter));
    }
}
