package app.ekyc3;

import io.karte.android.visualtracking.internal.VTHook;

import android.view.View;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;

public final class ButtonClickListener implements View.OnClickListener {

    public final DocumentCaptureFragment2 presenter;

    public ButtonClickListener(DocumentCaptureFragment2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View v) {
        // The click is traced before the handler runs. The fragment's presenter must be set by the
        // time of the click.
        VTHook.hookDynamicInvoke(new Object[]{v});
        this.presenter.presenter.onUserCancel();
    }
}
