/*
 * Mutable state of a three-capture card verification flow: the stage, a view-ready flag, progress
 * and done flags for each capture, an error handler and session details. advanceStage checks the
 * current stage's gate and, once it passes, asks the reader interceptor for the next stage. A set
 * error handler freezes the flow. Callers update progress and flags first, then call advanceStage.
 */
package app.ekyc3;

public final class VerificationFlow {
    public ChipFlowStep3 stage;
    public boolean viewReady;
    public final CardCaptureFlow firstProgress;
    public final CardCaptureFlow secondProgress;
    public final CardCaptureFlow thirdProgress;
    public boolean firstDone;
    public boolean secondDone;
    public boolean thirdDone;
    public final Placeholder logger;
    public ComplyStep session;
    public ItemParser cardInfo;
    public Interceptor2 reader;
    public PinEntryState errorHandler;
    public DocumentType documentType;
    public boolean permissionRefused;
    public boolean multiWindow;
    public boolean guideShown;

    public VerificationFlow() {
        // The flow starts at INIT_START with every flag false and three fresh progress holders.
        this.stage = ChipFlowStep3.INIT_START;
        this.viewReady = false;
        this.firstProgress = new CardCaptureFlow();
        this.secondProgress = new CardCaptureFlow();
        this.thirdProgress = new CardCaptureFlow();
        this.firstDone = false;
        this.secondDone = false;
        this.thirdDone = false;
        // The logger is created once per flow by the client factory.
        this.logger = HttpClientFactory.createClient();
        this.permissionRefused = false;
        this.multiWindow = false;
        this.guideShown = false;
    }

    public final void advanceStage() {
        // Once an error handler is set, the stage never changes here; isFailed reports the same
        // condition.
        if (this.errorHandler != null) {
            return;
        }
        // Ordinal 0 waits for the view and the first capture. Ordinals 2, 6 and 10 wait for the
        // first, second and third progress to reach 12. Ordinal 14 waits for thirdDone and 16 for
        // secondDone. The listed pass-through ordinals advance at once, and any other ordinal,
        // such as 3, never advances here.
        switch (this.stage.ordinal()) {
            case 0:
                if (!this.viewReady || !this.firstDone) return;
                break;
            case 1:
            case 4:
            case 5:
            case 8:
            case 9:
            case 12:
            case 13:
            case 15:
            case 17:
                break;
            case 2:
                // For example, at ordinal 2 with firstProgress 11 the method returns and the stage
                // stays.
                if (this.firstProgress.state != 12) return;
                break;
            case 6:
                if (this.secondProgress.state != 12) return;
                break;
            case 10:
                if (this.thirdProgress.state != 12) return;
                break;
            case 14:
                if (!this.thirdDone) return;
                break;
            case 16:
                if (!this.secondDone) return;
                break;
            default:
                return;
        }
        // The reader must be set before any gate passes, since intercept is called on it.
        this.stage = this.reader.intercept(this.stage);
    }

    public final boolean isFailed() {
        return this.errorHandler != null;
    }

    public final boolean isThirdCardReady() {
        // Only the third capture stage can be ready; any other stage returns false without reading
        // the progress.
        if (this.stage == ChipFlowStep3.CARD_CAPTURE_THIRD) {
            int state = this.thirdProgress.state;
            // A zero progress state throws a NullPointerException.
            if (state == 0) {
                throw null;
            }
            // True unless the state is 10: 10 gives 10 - 1 = 9 and false, while 12 gives 11 and
            // true.
            return state - 1 != 9;
        }
        return false;
    }

    public final void setFirstProgress(int progress) {
        this.firstProgress.state = progress;
    }

    public final void setSecondProgress(int progress) {
        this.secondProgress.state = progress;
    }

    public final void setThirdProgress(int progress) {
        this.thirdProgress.state = progress;
    }

    @Override
    public final String toString() {
        // Only the stage, the view-ready flag and the three progress holders are printed; the done
        // flags and session fields are not.
        return "\n verificationFlow: " + this.stage +
                "\n isViewReady: " + this.viewReady +
                "\n firstProgress: " + this.firstProgress +
                "\n secondProgress: " + this.secondProgress +
                "\n thirdProgress: " + this.thirdProgress;
    }
}
