/*
 * Runnable that builds a ChipReadFinishAction for the fragment's presenter and hands it to the
 * presenter's scope. The scope must be a HandlerThreadRunner, or the cast throws
 * ClassCastException.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2;

/**
 * Reads the presenter at click time rather than caching it, so it always uses the fragment's
 * current one.
 */
public final class ActivityLauncher implements Runnable {

    public final ChipIdentificationFragment2 activity;

    public ActivityLauncher(ChipIdentificationFragment2 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        KycFlowPresenter presenter = activity.presenter;
        AppScope scope = presenter.scope;
        ChipReadFinishAction action = new ChipReadFinishAction(presenter);
        ((HandlerThreadRunner) scope).onStart(action);
    }
}
