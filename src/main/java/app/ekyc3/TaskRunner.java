package app.ekyc3;

/**
 * Runnable wrapper that forwards {@code run()} to a single {@link VoidCallback}.
 */
public final class TaskRunner implements Runnable {

    public final VoidCallback task;

    public TaskRunner(VoidCallback task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Adapts VoidCallback to Runnable. Exceptions from onEvent propagate to the caller of
        // run().
        this.task.onEvent();
    }

}
