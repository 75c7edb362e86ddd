package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;

public final class DeferredStateRunner implements Runnable {

    public final ChipIdentificationFragment host;
    public final StatusCode state;

    public DeferredStateRunner(ChipIdentificationFragment host, StatusCode state) {
        this.host = host;
        this.state = state;
    }

    /**
     * Hands the status to the presenter's uiExecutor, which passes it to handleEvent, instead of
     * applying it on the current thread.
     */
    @Override
    public final void run() {
        ReadingFlowController presenter = this.host.presenter;
        StatusCode state = this.state;
        AppScope executor = presenter.uiExecutor;
        VoidCallback task = () -> presenter.handleEvent(state);
        ((HandlerThreadRunner) executor).onStart(task);
    }
}
