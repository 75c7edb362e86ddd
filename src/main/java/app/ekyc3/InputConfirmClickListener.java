package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment;
import io.karte.android.visualtracking.internal.VTHook;

public final class InputConfirmClickListener implements View.OnClickListener {
    public final IdDocumentInputDialogFragment screen;

    public InputConfirmClickListener(IdDocumentInputDialogFragment screen2) {
        this.screen = screen2;
    }

    @Override
    public final void onClick(View v) {
        // The click is traced before submission, so it is recorded even if onConfirm throws.
        VTHook.hookDynamicInvoke(new Object[]{v});
        IdDocumentInputDialogFragment.onConfirm(this.screen);
    }
}
