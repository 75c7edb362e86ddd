package app.ekyc3;

/**
 * Adapts a ReadyListener to Runnable so it can be posted.
 */
public final class StepRunnable implements Runnable {
    public final ReadyListener step;

    public StepRunnable(ReadyListener readyListener) {
        this.step = readyListener;
    }

    @Override
    public final void run() {
        this.step.onEvent();
    }
}
