/*
 * Runnable that reads the presenter from a ChipVerificationFragment2 when it runs and gives that
 * presenter's dispatcher a FinishCallback2 for it.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;

public final class FlowRunnable implements Runnable {
    public final ChipVerificationFragment2 host;

    public FlowRunnable(ChipVerificationFragment2 host) {
        this.host = host;
    }

    @Override
    public final void run() {
        CardReadPresenter presenter = host.presenter;
        presenter.analytics.getClass();
        presenter.dispatcher.onStart(new FinishCallback2(presenter));
    }
}
