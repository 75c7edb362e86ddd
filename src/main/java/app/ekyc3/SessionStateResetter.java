/*
 * Returns the shared session state machine to its start values in one call. References are
 * cleared, flags reset, phase, step and retryCount set to 1, and all four flows put back to START.
 */
package app.ekyc3;

public final class SessionStateResetter {
    public final ChipVerifier sessionRef;

    public SessionStateResetter(ChipVerifier sessionRef) {
        this.sessionRef = sessionRef;
    }

    public final void resetSession() {
        SessionStateMachine session = sessionRef.state;
        session.sessionId = null;
        session.pending = false;
        session.phase = 1;
        session.primaryHandler = null;
        session.secondaryHandler = null;
        // canStartCapture is the only flag set true, so capture may start right after a reset.
        session.canStartCapture = true;
        session.canResume = false;
        session.captureDuringFlag = false;
        session.retryCount = 1;
        session.failure = null;
        session.step = 1;
        session.isFinalized = false;
        session.isUploading = false;
        session.isCancelled = false;
        session.initialState = ChipFlowPhase.START;
        session.secondState = ChipReadingStep3.START;
        session.captureState = ChipFlowStep2.START;
        session.finalState = ChipFlowStep.START;
        // The timer gets a fresh CardCaptureState instead of being cleared in place.
        session.timer = new CardCaptureState();
        session.hasResult = false;
        session.payload = null;
        session.isVerified = false;
        session.isClosed = false;
    }
}
