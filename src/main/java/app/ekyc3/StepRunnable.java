package app.ekyc3;

/**
 * Adapts a VoidCallback to Runnable so it can be posted.
 */
public final class StepRunnable implements Runnable {
    public final VoidCallback step;

    public StepRunnable(VoidCallback readyListener) {
        this.step = readyListener;
    }

    @Override
    public final void run() {
        this.step.onEvent();
    }
}
