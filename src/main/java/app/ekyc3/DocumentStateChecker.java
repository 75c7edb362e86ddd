package app.ekyc3;

public final class DocumentStateChecker {
    public final StepStateTracker context;

    public DocumentStateChecker(StepStateTracker context) {
        this.context = context;
    }

    /**
     * Only when no request exists and getMyNumberType() has ordinal 1 does the card step's next step
     * (the screen before it) become the current step.
     */
    public final void refreshState() {
        if (this.context.state.request == null) {
            CaptureStep step = this.context.state.getCardState();
            if (step != null) {
                CaptureStep next = step.nextStep();
                if (next != null && this.context.state.getMyNumberType().ordinal() == 1) {
                    this.context.state.currentStep = next;
                }
            }
        }
    }
}
