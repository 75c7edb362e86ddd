package app.ekyc3;

/**
 * When fired, hands the controller to the controller's own handler.
 */
public final class ResultDispatcher implements VoidCallback {
    public final RetryingCallback2 controller;

    public ResultDispatcher(RetryingCallback2 controller) {
        this.controller = controller;
    }

    @Override
    public final void onEvent() {
        RetryingCallback2 controller = this.controller;
        controller.task.execute(controller);
    }
}
