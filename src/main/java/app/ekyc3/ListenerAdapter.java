/*
 * Handles both onFinished and onRetry the same way, by reading the controller's lock, which throws
 * if lock is null.
 */
package app.ekyc3;

public final class ListenerAdapter implements CaptureStepCallbacks {
    public final CardCaptureController controller;

    public ListenerAdapter(CardCaptureController c) {
        this.controller = c;
    }

    @Override
    public void onFinished() {
        this.controller.lock.getClass();
    }

    @Override
    public void onRetry() {
        this.controller.lock.getClass();
    }
}
