/*
 * Names three stages of the card reading flow (guideline, PIN input and reading) and keeps the
 * matching CardLayoutConstants value for each.
 */
package app.ekyc3;

import res.CardLayoutConstants;

public enum ReadInfo {
    MY_NUMBER_CARD_READING_GUIDELINE(CardLayoutConstants.myNumberCardReadingGuideline),
    MY_NUMBER_CARD_PIN_INPUT(CardLayoutConstants.myNumberCardPinInput),
    MY_NUMBER_CARD_READING_NOW(CardLayoutConstants.myNumberCardReadingNow);
    
    public final int value;

    ReadInfo(int i) {
        this.value = i;
    }
}
