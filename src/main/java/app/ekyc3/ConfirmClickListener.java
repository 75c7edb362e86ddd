/*
 * Handles the dialog's positive button. It passes the clicked view to the visual-tracking hook,
 * calls onPositiveClicked and then dismisses, so the callback runs before the dialog goes away.
 */
package app.ekyc3;

import io.karte.android.visualtracking.internal.VTHook;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
    public final asia.liquidinc.ekyc.repackage.BaseActionDialogFragment screen;

    public ConfirmClickListener(asia.liquidinc.ekyc.repackage.BaseActionDialogFragment baseActionDialogFragment) {
        this.screen = baseActionDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        VTHook.hookDynamicInvoke(new Object[]{view});
        this.screen.onPositiveClicked();
        this.screen.dismiss();
    }
}
