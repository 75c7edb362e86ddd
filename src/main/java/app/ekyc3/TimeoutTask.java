package app.ekyc3;

public final class TimeoutTask implements Runnable {
    public final asia.liquidinc.ekyc.repackage.ChipReadPositionDetectionFragment owner;

    public TimeoutTask(asia.liquidinc.ekyc.repackage.ChipReadPositionDetectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ChipReadPositionController chipReadPositionController = this.owner.controller;
        // Skipped once a navigator is set. The count goes up before the check, so the first
        // timeout reports TIMEOUT_FIRST, and every later one reports TIMEOUT_SECOND_OR_LATER.
        if (chipReadPositionController.model.context.session.state.navigator == null) {
            ChipReadPositionPresenter presenter = chipReadPositionController.model.router.presenter;
            presenter.model.count++;
            if (presenter.model.count == 1) {
                presenter.onTimeout(PositionKind.TIMEOUT_FIRST);
            } else {
                presenter.onTimeout(PositionKind.TIMEOUT_SECOND_OR_LATER);
            }
            chipReadPositionController.updatePosition();
        }
    }
}
