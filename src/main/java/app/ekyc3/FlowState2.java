package app.ekyc3;

import core.ChipProfile;

import java.io.Serializable;

public final class FlowState2 {
    public final Placeholder logger = HttpClientFactory.createClient();
    public VerificationRequest verificationRequest;
    public int attempts = 1;
    public boolean readable = false;
    public String label;
    public Serializable payload;
    public CaptureStep currentStep;
    public int errorCount = 0;
    public Enum state;
    public ErrorResult2 request;
    public boolean active = false;
    public int mode = 1;
    public boolean pending = false;
    public boolean waiting = false;
    public boolean finished = false;
    public CaptureStep pendingStep = null;
    public boolean locked = false;
    public boolean verified = false;
    public boolean visible = false;
    public boolean enabled = false;
    public boolean skippable = false;
    public boolean loading = false;
    /** Set by VerificationTask: the chip (true) or the standard flow, and its local-check option. */
    public boolean chipFlow = false;
    public boolean localCheck = false;
    /** Set once VerificationTask has stored a request that passed its checks. */
    public boolean initialized = false;
    /** Read by StateStepper: a cancelled flow starts no download on step 1. */
    public boolean cancelled = false;
    /** FlowController.onEvent's re-entry guard while an event is handled. */
    public boolean inProgress = false;
    /** Set while the screen runs in multi-window mode; no error dialog is routed then. */
    public boolean multiWindowDetected = false;
    /** The personal data returned with a verify result that maps to no error (attempts 3). */
    public PersonalInfo errorDetail;
    /** Card holder data copied into the result model when the chip screen ends with OK. */
    public ChipProfile profile;

    public FlowState2() {
        ChipReadingStep2 initialStep = ChipReadingStep2.START;
        state = initialStep;
        currentStep = initialStep;
    }

    /**
     * Returns MY_NUMBER_CARD whenever a request is present, and null otherwise.
     */
    public final DocumentType getMyNumberType() {
        if (verificationRequest == null) {
            return null;
        }
        return DocumentType.MY_NUMBER_CARD;
    }

    public final CaptureStep getCardState() {
        if (StateUtils.ordinal(mode) != 2) {
            return null;
        }
        // Needs verificationRequest set once the mode check passes. With it null, getMyNumberType
        // returns null and this call throws.
        if (getMyNumberType().ordinal() != 1) {
            return null;
        }
        return currentStep;
    }

    /**
     * Restores defaults, except that pending becomes true and currentStep returns to state. state,
     * verificationRequest, visible and loading are left unchanged.
     */
    public final void reset() {
        label = null;
        active = false;
        mode = 1;
        request = null;
        pending = true;
        waiting = false;
        finished = false;
        attempts = 1;
        pendingStep = null;
        locked = false;
        verified = false;
        readable = false;
        currentStep = (CaptureStep) state;
        errorCount = 0;
        enabled = false;
        payload = null;
        skippable = false;
    }
}
