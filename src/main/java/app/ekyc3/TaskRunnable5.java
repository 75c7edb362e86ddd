/*
 * Adapts a ToastFlowTask to Runnable, so run calls that task's onEvent.
 */
package app.ekyc3;

public final class TaskRunnable5 implements Runnable {
    public final VoidCallback task;

    public TaskRunnable5(ToastFlowTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.onEvent();
    }
}
