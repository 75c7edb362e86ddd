/*
 * Moves the verifier's card capture step forward. Step 6 becomes 7, and a StepCalculator check for
 * the session's comply step, document type and request may log a KPI event through the capture
 * command. Step 3 becomes 4. Every other step is left unchanged.
 */
package app.ekyc3;

public final class FlowStepRunner {
    public final ChipVerifier verifier;
    public final CaptureCommand captureCommand;

    public FlowStepRunner(ChipVerifier chipVerifier, CaptureCommand command) {
        this.verifier = chipVerifier;
        this.captureCommand = command;
    }

    public final void advance() {
        SessionStateMachine sessionStateMachine = this.verifier.state;
        CardCaptureState cardCaptureState = sessionStateMachine.timer;
        // The step is set to 7 before the check runs, so a failed check still advances the flow.
        if (cardCaptureState.flowStep == 6) {
            cardCaptureState.flowStep = 7;
            DocumentType documentType = sessionStateMachine.request;
            ComplyStep complyStep = sessionStateMachine.camera;
            DocumentRequest sessionInfo = sessionStateMachine.sessionInfo;
            CaptureCommand captureCommand2 = this.captureCommand;
            int errorCode = StepCalculator.calculate(complyStep, documentType, sessionInfo, null);
            ErrorInfo errorInfo;
            // A non-zero code from calculate is logged under category 21; the step stays at 7
            // either way.
            if (errorCode != 0) {
                errorInfo = new ErrorInfo(21, errorCode, documentType);
            } else {
                errorInfo = null;
            }
            if (errorInfo != null) {
                // captureCommand must be an AnalyticsLogger here, or the cast throws
                // ClassCastException.
                NameValue2 detail = errorInfo.toResult(null);
                ((AnalyticsLogger) captureCommand2).logKpi(new EventPayload("eventId", errorInfo.buildCode(), detail));
            }
        } else if (cardCaptureState.isAwaitingCapture()) {
            // isAwaitingCapture matches raw step 3, so this branch only moves 3 to 4.
            this.verifier.state.timer.flowStep = 4;
        }
    }
}
