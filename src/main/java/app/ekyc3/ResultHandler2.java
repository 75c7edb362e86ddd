package app.ekyc3;

public final class ResultHandler2
implements ErrorResultCallback {
    public final CardCaptureController controller;

    public ResultHandler2(CardCaptureController cardCaptureController) {
        this.controller = cardCaptureController;
    }

    /**
     * A mapped error code ends the flow: retry count 4, marked finalized and not cancelled, then
     * finish. With no mapped code, the retry count is set to 3, the personal data is stored
     * on the session, and the flow advances.
     */
    @Override
    public final void onSuccess(Object obj) {
        ChipVerifyResponse result = (ChipVerifyResponse) obj;
        ErrorCode errorCode = ErrorMapper2.fromCode(result.code);
        if (errorCode != null) {
            ChipVerifier chipVerifier = this.controller.cardModel;
            // The retry count is set before the state callback runs.
            chipVerifier.state.retryCount = 4;
            chipVerifier.onStateEntered(errorCode);
            SessionStateMachine sessionState = this.controller.cardModel.state;
            sessionState.isFinalized = true;
            sessionState.isCancelled = false;
            this.controller.getCallbacks().onRetry();
        } else {
            CardCaptureController controller = this.controller;
            SessionStateMachine sessionState3 = controller.cardModel.state;
            sessionState3.retryCount = 3;
            sessionState3.verifyResult = result.result;
            controller.advance();
        }
    }

    /**
     * Every error ends the flow the same way a mapped code does. The error is cast to Exception
     * before it is classified.
     */
    @Override
    public final void onError(Throwable error) {
        ChipVerifier chipVerifier = this.controller.cardModel;
        chipVerifier.state.retryCount = 4;
        chipVerifier.onStateFailed(ErrorClassifier.classify((Exception) error), error);
        SessionStateMachine sessionState = this.controller.cardModel.state;
        sessionState.isFinalized = true;
        sessionState.isCancelled = false;
        this.controller.getCallbacks().onRetry();
    }
}
