package app.ekyc3;

public final class TimeoutTask implements Runnable {
    public final asia.liquidinc.ekyc.repackage.ChipReadPositionDetectionFragment owner;

    public TimeoutTask(asia.liquidinc.ekyc.repackage.ChipReadPositionDetectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ChipReadPositionPresenter presenter = this.owner.controller;
        StepState state = presenter.model.navigator.value.request;
        // Skipped once a step is pending. The count goes up before the check, so the first
        // timeout reports TIMEOUT_FIRST, and every later one reports TIMEOUT_SECOND_OR_LATER.
        if (state.step == null) {
            state.retries++;
            if (state.retries == 1) {
                presenter.model.presenter.config.bindResult(PositionKind.TIMEOUT_FIRST);
            } else {
                presenter.model.presenter.config.bindResult(PositionKind.TIMEOUT_SECOND_OR_LATER);
            }
            presenter.updatePosition();
        }
    }
}
