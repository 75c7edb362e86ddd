package app.ekyc3;

import android.view.View;

import io.karte.android.visualtracking.internal.VTHook;

/** Click listener that passes the card view's next info to the presenter, then moves the presenter to the next step. */
public final class NextInfoClickListener implements View.OnClickListener {

    public final asia.liquidinc.ekyc.repackage.ChipIdentificationFragment screen;

    public NextInfoClickListener(asia.liquidinc.ekyc.repackage.ChipIdentificationFragment screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        VTHook.hookDynamicInvoke(new Object[]{v});
        asia.liquidinc.ekyc.repackage.ChipIdentificationFragment fragment = this.screen;
        ReadingFlowController presenter = fragment.presenter;

        // Next info is posted to the UI executor only when it is non-null. The next step is
        // scheduled in either case.
        DocumentTarget value = fragment.cardView.getNextInfo();
        if (value != null) {
            AppScope runner = presenter.uiExecutor;
            NameUpdateTask task = new NameUpdateTask(presenter, value);
            ((HandlerThreadRunner) runner).onStart(task);
        }

        // This runs even when getNextInfo() returned null.
        presenter.scheduleNextStep();
    }
}
