/*
 * Lists the chip reading explanation steps in order, each pairing a title with a layout constant
 * from CardLayoutConstants. The three explanation steps share the same title and the READING
 * layout, and the first two steps use GUIDE.
 */
package app.ekyc3;

import res.CardLayoutConstants;


import android.text.InputFilter;

/** カード読み取り時の説明フロー */
public enum ChipReadingStep4 {
    CHIP_READING_GUIDELINE(
            ReadInfo.MY_NUMBER_CARD_READING_GUIDELINE,
            CardLayoutConstants.GUIDE),

    CHIP_PIN_INPUT(
            ReadInfo.MY_NUMBER_CARD_PIN_INPUT,
            CardLayoutConstants.GUIDE),

    CHIP_READING_EXPLANATION_FIRST(
            ReadInfo.MY_NUMBER_CARD_READING_NOW,
            CardLayoutConstants.READING),

    CHIP_READING_EXPLANATION_SECOND(
            ReadInfo.MY_NUMBER_CARD_READING_NOW,
            CardLayoutConstants.READING),

    CHIP_READING_EXPLANATION_THIRD(
            ReadInfo.MY_NUMBER_CARD_READING_NOW,
            CardLayoutConstants.READING)
    ;

    public final ReadInfo title;

    /**
     * Holds a CardLayoutConstants value, GUIDE or READING, and not a message resource.
     */
    public final int messageId;

    ChipReadingStep4(final ReadInfo title, final int messageId) {
        this.title = title;
        this.messageId = messageId;
    }

    /**
     * Shared by every constant. Input filters run in array order, so text is uppercased before the
     * alphanumeric filter sees it.
     */
    public static final InputFilter[] FILTERS = new InputFilter[] {
            new InputFilter.AllCaps(),
            new AlphaNumericInputFilter()
    };
}
