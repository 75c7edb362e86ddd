/*
 * Runnable adapter that, when run, calls onEvent on the ToastFlowTask given at construction.
 */
package app.ekyc3;

public final class ApplyUpdateTask implements Runnable {
    public final VoidCallback action;

    public ApplyUpdateTask(ToastFlowTask action) {
        this.action = action;
    }

    @Override
    public final void run() {
        action.onEvent();
    }
}
