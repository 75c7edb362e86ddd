/*
 * Completion callback for a card capture task. Both outcomes mark the card model's session state
 * as finalized and not cancelled before calling the controller's callbacks. A failure sets step 4,
 * has the verifier record the classified error with the throwable, then calls onRetry. Success
 * sets step 3, then calls onFinished.
 */
package app.ekyc3;

/**
 * FILE: TaskErrorHandler.java
 *
 * Completion callback that updates the session state and notifies the
 * controller's callbacks of success (onFinished) or failure (onRetry).
 */
public final class TaskErrorHandler implements CompletionCallback {
    public final CardCaptureController controller;

    public TaskErrorHandler(CardCaptureController controller) {
        this.controller = controller;
    }

    @Override
    public final void onError(Throwable throwable) {
        ChipVerifier verifier = this.controller.cardModel;

        verifier.state.step = 4;

        // The throwable must be an Exception, or the cast throws.
        verifier.onStateFailed(ErrorClassifier.classify((Exception) throwable), throwable);

        CardCaptureController controller = this.controller;

        SessionStateMachine state = controller.cardModel.state;
        state.isFinalized = true;
        state.isCancelled = false;

        controller.getCallbacks().onRetry();
    }

    @Override
    public final void onComplete() {

        CardCaptureController controller = this.controller;

        SessionStateMachine state = controller.cardModel.state;
        state.step = 3;

        state.isFinalized = true;
        state.isCancelled = false;

        controller.getCallbacks().onFinished();
    }
}
