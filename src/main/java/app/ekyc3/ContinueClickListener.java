/*
 * Handles the continue button on the chip-reading progress sheet: it dismisses the sheet and
 * starts a ChipFlowAction for the verification fragment's presenter on that presenter's
 * dispatcher.
 */
package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.repackage.ChipReadingProgressDialogFragment;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

import io.karte.android.visualtracking.internal.VTHook;

public final class ContinueClickListener implements View.OnClickListener {

    public final ChipReadingProgressDialogFragment owner;

    public ContinueClickListener(ChipReadingProgressDialogFragment sheet) {
        owner = sheet;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is handed to the tracking hook before any other work.
        VTHook.hookDynamicInvoke(new Object[]{view});
        owner.dismiss();
        // The sheet's presenter must be a ChipVerificationFragment, and its dispatcher a
        // HandlerThreadRunner, or the casts fail.
        CardReadPresenter readPresenter = ((ChipVerificationFragment) owner.presenter).presenter;
        AppScope executor = readPresenter.dispatcher;
        ChipFlowAction task = new ChipFlowAction(readPresenter);
        ((HandlerThreadRunner) executor).onStart(task);
    }


}
