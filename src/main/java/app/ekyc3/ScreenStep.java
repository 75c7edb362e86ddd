/*
 * Steps of the card-reading screens, each carrying an int from CardLayoutConstants in
 * messageResId.
 */
package app.ekyc3;

import res.CardLayoutConstants;

public enum ScreenStep {

    /**
     * All four reading-guideline steps share readingGuideline, and all four reading-now steps
     * share readingNow. Only the PIN-input and capture-guideline steps have their own values, so a
     * lookup by messageResId cannot tell the shared steps apart.
     */
    DRIVER_LICENSE_READING_GUIDELINE(CardLayoutConstants.readingGuideline),
    DRIVER_LICENSE_PIN_INPUT(CardLayoutConstants.driverLicensePinInput),
    DRIVER_LICENSE_READING_NOW(CardLayoutConstants.readingNow),

    MY_NUMBER_CARD_READING_GUIDELINE(CardLayoutConstants.readingGuideline),
    MY_NUMBER_CARD_PIN_INPUT(CardLayoutConstants.myNumberCardPinInput),
    MY_NUMBER_CARD_READING_NOW(CardLayoutConstants.readingNow),

    RESIDENCE_CARD_READING_GUIDELINE(CardLayoutConstants.readingGuideline),
    RESIDENCE_CARD_PIN_INPUT(CardLayoutConstants.residenceCardPinInput),
    RESIDENCE_CARD_READING_NOW(CardLayoutConstants.readingNow),

    RESIDENCE_CARD_CAPTURE_GUIDELINE(CardLayoutConstants.residenceCardCaptureGuideline),

    PERMANENT_CARD_READING_GUIDELINE(CardLayoutConstants.readingGuideline),
    PERMANENT_CARD_PIN_INPUT(CardLayoutConstants.permanentCardPinInput),
    PERMANENT_CARD_READING_NOW(CardLayoutConstants.readingNow),

    PERMANENT_CAPTURE_GUIDELINE(CardLayoutConstants.permanentCaptureGuideline);

    public final int messageResId;

    ScreenStep(int messageResId) {
        this.messageResId = messageResId;
    }
}
