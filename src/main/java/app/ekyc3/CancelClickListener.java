/*
 * Handles the dialog's negative button. It passes the clicked view to the visual-tracking hook,
 * calls onNegativeClicked and only then dismisses, so the callback runs while the dialog is still
 * attached.
 */
package app.ekyc3;

import io.karte.android.visualtracking.internal.VTHook;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final asia.liquidinc.ekyc.repackage.BaseActionDialogFragment screen;

    public CancelClickListener(asia.liquidinc.ekyc.repackage.BaseActionDialogFragment baseActionDialogFragment) {
        this.screen = baseActionDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        VTHook.hookDynamicInvoke(new Object[]{view});
        this.screen.onNegativeClicked();
        this.screen.dismiss();
    }
}
