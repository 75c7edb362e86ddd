package app.ekyc3;

/**
 * Adapts a PendingTask to Runnable; onEvent() runs on whichever thread runs this.
 */
public final class TaskRunnable implements Runnable {
    public final ReadyListener task;

    public TaskRunnable(PendingTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.onEvent();
    }
}
