/*
 * Lists the four steps of reading the card. Each step has a CardReadingStep category and a
 * CardLayoutConstants value. The three PROCESSING steps share the same category and value, so only
 * their constant and ordinal tell them apart.
 */
package app.ekyc3;

import res.CardLayoutConstants;

public enum MynaReadingStep {
    MYNA_READING_GUIDELINE(CardReadingStep.MY_NUMBER_CARD_READING_GUIDELINE, CardLayoutConstants.GUIDELINE_IMAGE),
    MYNA_READING_PROCESSING_FIRST(CardReadingStep.MY_NUMBER_CARD_READING_PROCESSING, CardLayoutConstants.PROCESSING_IMAGE),
    MYNA_READING_PROCESSING_SECOND(CardReadingStep.MY_NUMBER_CARD_READING_PROCESSING, CardLayoutConstants.PROCESSING_IMAGE),
    MYNA_READING_PROCESSING_THIRD(CardReadingStep.MY_NUMBER_CARD_READING_PROCESSING, CardLayoutConstants.PROCESSING_IMAGE);

    public final CardReadingStep category;
    public final int messageRes;

    MynaReadingStep(CardReadingStep category, int messageRes) {
        this.category = category;
        this.messageRes = messageRes;
    }
}
