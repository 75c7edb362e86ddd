/*
 * Adapts a VoidCallback to Runnable, calling its onEvent each time run is invoked.
 */
package app.ekyc3;

public final class TaskRunner2 implements Runnable {
    public final VoidCallback task;

    public TaskRunner2(VoidCallback task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.onEvent();
    }
}
