package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;

public final class DeferredStateRunner implements Runnable {

    public final ChipIdentificationFragment host;
    public final ReadStatus state;

    public DeferredStateRunner(ChipIdentificationFragment host, ReadStatus state) {
        this.host = host;
        this.state = state;
    }

    /**
     * Hands the status to the presenter's uiExecutor as a StateUpdateTask instead of applying it
     * on the current thread.
     */
    @Override
    public final void run() {
        ReadingFlowController presenter = this.host.presenter;
        ReadStatus state = this.state;
        AppScope executor = presenter.uiExecutor;
        StateUpdateTask task = new StateUpdateTask(presenter, state);
        ((TaskExecutor) executor).submit(task);
    }
}
