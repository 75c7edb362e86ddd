package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2;

/**
 * Posted after a read on the second chip screen: marks the scan complete and queues the next
 * step on the presenter's runner.
 */
public final class DelayedFragmentTask implements Runnable {
    public final ChipIdentificationFragment2 fragment;

    public DelayedFragmentTask(ChipIdentificationFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        KycFlowPresenter presenter = fragment.presenter;
        ((HandlerThreadRunner) presenter.scope).onStart(() -> {
            presenter.eventBus.stateHolder.config.state.waiting = true;
            presenter.scheduleUpdate();
        });
    }
}
