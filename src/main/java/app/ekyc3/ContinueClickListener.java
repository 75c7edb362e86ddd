package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.repackage.BottomSheet;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

import tracing.ClickTracer;

/**
 * Continue button handler for the bottom sheet.
 */
public final class ContinueClickListener implements View.OnClickListener {

    public final BottomSheet owner;

    public ContinueClickListener(BottomSheet sheet) {
        owner = sheet;
    }

    @Override
    public final void onClick(View view) {
        ClickTracer.trace(new Object[]{view});
        // The sheet is dismissed first; the continue work is then posted to the presenter's
        // executor instead of running on the click thread.
        owner.dismissSheet();
        CardReadPresenter readPresenter = ((ChipVerificationFragment) owner.presenter).presenter;
        AppScope executor = readPresenter.executor;
        ContinueTask task = new ContinueTask(readPresenter);
        ((HandlerThreadRunner) executor).post(task);
    }


}
