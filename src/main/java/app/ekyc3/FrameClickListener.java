/*
 * On click, passes the view to the Karte visual tracking hook, then runs the dialog's positive
 * action and dismisses the dialog.
 */
package app.ekyc3;

import io.karte.android.visualtracking.internal.VTHook;

import android.view.View;

public final class FrameClickListener implements View.OnClickListener {

    public final asia.liquidinc.ekyc.repackage.ChipDialogFragment frameHolder;

    public FrameClickListener(final asia.liquidinc.ekyc.repackage.ChipDialogFragment frameHolder) {
        this.frameHolder = frameHolder;
    }

    @Override
    public final void onClick(View v) {
        VTHook.hookDynamicInvoke(new Object[]{v});
        // The positive action runs while the dialog is still shown; dismiss follows it.
        frameHolder.onPositiveClick();
        frameHolder.dismiss();
    }
}
