/*
 * Adapts a VoidCallback to Runnable by calling its onEvent when run.
 */
package app.ekyc3;

public final class TaskRunnable2 implements Runnable {
    public final VoidCallback task;

    public TaskRunnable2(VoidCallback task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.onEvent();
    }
}
