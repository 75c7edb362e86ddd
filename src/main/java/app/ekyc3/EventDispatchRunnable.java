/*
 * Runnable that calls its dispatcher's dispatch, so dispatch can be posted to a thread or Handler.
 */
package app.ekyc3;

public final class EventDispatchRunnable
        implements Runnable {
    public final EventDispatcher owner;

    public EventDispatchRunnable(EventDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.dispatch();
    }
}
