/*
 * Starts the controller's task on an event by passing the controller itself to that task's execute
 * method.
 */
package app.ekyc3;

public final class ResultDispatcher implements VoidCallback {
    public final DelayedRetryCallback controller;

    public ResultDispatcher(DelayedRetryCallback controller) {
        this.controller = controller;
    }

    @Override
    public final void onEvent() {
        DelayedRetryCallback controller = this.controller;
        controller.task.execute(controller);
    }
}
