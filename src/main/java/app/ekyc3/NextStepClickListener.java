/*
 * Click handler used by the chip reading dialog. It passes the click to the visual tracking hook,
 * dismisses the dialog, and then posts a SessionStopAction for the host fragment's
 * ReadingFlowController on that controller's UI executor, so the session stop runs through the
 * executor rather than inside onClick.
 */
package app.ekyc3;

import io.karte.android.visualtracking.internal.VTHook;

import android.view.View;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;
import asia.liquidinc.ekyc.repackage.ChipReadingDialogFragment;

public final class NextStepClickListener implements View.OnClickListener {
    public final ChipReadingDialogFragment fragment;

    public NextStepClickListener(ChipReadingDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The hook receives the clicked view before the dialog or the session changes.
        VTHook.hookDynamicInvoke(new Object[]{v});
        // The dialog is dismissed before the stop action is posted.
        this.fragment.dismiss();
        // The dialog's listener must be a ChipIdentificationFragment and the presenter's uiExecutor a
        // HandlerThreadRunner, or the casts throw.
        ChipIdentificationFragment host = (ChipIdentificationFragment) this.fragment.listener;
        final ReadingFlowController presenter = host.presenter;
        AppScope appScope = presenter.uiExecutor;
        SessionStopAction callback = new SessionStopAction(presenter);
        HandlerThreadRunner handlerThreadRunner = (HandlerThreadRunner) appScope;
        handlerThreadRunner.onStart(callback);
    }
}
