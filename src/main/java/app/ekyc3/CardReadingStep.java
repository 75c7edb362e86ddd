/*
 * Two card-reading steps, each pairing a message string resource with a flag that is true only for
 * the guideline step.
 */
package app.ekyc3;

import res.Strings;

public enum CardReadingStep {
    MY_NUMBER_CARD_READING_GUIDELINE(Strings.myNumberCardReadingGuideline, true),
    MY_NUMBER_CARD_READING_PROCESSING(Strings.myNumberCardReadingProcessing, false);

    public final int messageRes;
    public final boolean skippable;

    CardReadingStep(int messageRes, boolean skippable) {
        this.messageRes = messageRes;
        this.skippable = skippable;
    }
}
