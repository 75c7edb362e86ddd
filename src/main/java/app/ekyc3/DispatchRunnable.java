/*
 * Lets a VoidCallback run as a Runnable; each run() calls onEvent() once.
 */
package app.ekyc3;

public final class DispatchRunnable implements Runnable {
    public final VoidCallback target;

    public DispatchRunnable(VoidCallback callback) {
        this.target = callback;
    }

    @Override
    public final void run() {
        this.target.onEvent();
    }
}
