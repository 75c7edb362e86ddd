package app.ekyc3;

public final class TaskRunnable6
        implements Runnable {
    public final EventDispatcher owner;

    public TaskRunnable6(EventDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.dispatch();
    }
}
