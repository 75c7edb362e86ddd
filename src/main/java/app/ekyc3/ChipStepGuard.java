/*
 * Chooses which flow enum to read from the session's request type, and clears both
 * captureDuringFlag and canResume when that flow's current step has ordinal 3. Types 0, 1, and 2
 * or 19 use ChipFlowPhase, ChipReadingStep3 and ChipFlowStep2.
 */
package app.ekyc3;

// 現在のフローがステップ3にある場合、処理中フラグを解除する。

public final class ChipStepGuard {
    public final ChipVerifier sessionRef;
    public final Placeholder logger = HttpClientFactory.createClient();

    public ChipStepGuard(ChipVerifier sessionRef) {
        this.sessionRef = sessionRef;
    }

    public final void updateBusyFlags() {
        SessionStateMachine session = sessionRef.state;
        // With no current state it only computes the phase ordinal, discards it and returns.
        if (session.currentState() == null) {
            StateUtils.ordinal(session.phase);
            return;
        }
        DocumentType request = session.request;
        int ordinal = request.ordinal();
        if (ordinal == 0) {
            if (((ChipFlowPhase) session.currentState()).ordinal() == 3) {
                session.captureDuringFlag = false;
                session.canResume = false;
            }
        } else if (ordinal == 1) {
            // For ChipReadingStep3, ordinal 3 is CHIP_READING_EXPLANATION_FIRST.
            if (((ChipReadingStep3) session.currentState()).ordinal() == 3) {
                session.captureDuringFlag = false;
                session.canResume = false;
            }
        } else if (ordinal == 2 || ordinal == 19) {
            if (((ChipFlowStep2) session.currentState()).ordinal() == 3) {
                session.captureDuringFlag = false;
                session.canResume = false;
            }
        } else {
            // Other request types leave both flags unchanged.
            request.toString();
            logger.getClass();
        }
    }
}
