package app.ekyc3;

/**
 * Adapts a ToastFlowTask to Runnable; onEvent() runs on whichever thread runs this.
 */
public final class TaskRunnable implements Runnable {
    public final VoidCallback task;

    public TaskRunnable(ToastFlowTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.onEvent();
    }
}
