package app.ekyc3;

import android.view.View;

import io.karte.android.visualtracking.internal.VTHook;

/**
 * Click listener that forwards the click to the dialog fragment.
 */
public final class RetryClickListener implements View.OnClickListener {

    public final asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment owner;

    public RetryClickListener(asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The click is traced first; the button closes the dialog.
        VTHook.hookDynamicInvoke(new Object[]{v});
        owner.dismiss();
    }
}
