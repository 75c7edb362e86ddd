/*
 * Enum of chip flow steps: init, three card captures each with in-review, confirmed and retake
 * states, an image send check, verify steps, end and a no-op.
 */
package app.ekyc3;

public enum ChipFlowStep3 {
    INIT_START,
    INIT_END,

    CARD_CAPTURE_FIRST,
    REVIEW_IMAGE_CARD_CAPTURE_FIRST_IN_REVIEW,
    REVIEW_IMAGE_CARD_CAPTURE_FIRST_CONFIRMED,
    REVIEW_IMAGE_CARD_CAPTURE_FIRST_RETAKE,

    CARD_CAPTURE_SECOND,
    REVIEW_IMAGE_CARD_CAPTURE_SECOND_IN_REVIEW,
    REVIEW_IMAGE_CARD_CAPTURE_SECOND_CONFIRMED,
    REVIEW_IMAGE_CARD_CAPTURE_SECOND_RETAKE,

    CARD_CAPTURE_THIRD,
    REVIEW_IMAGE_CARD_CAPTURE_THIRD_IN_REVIEW,
    REVIEW_IMAGE_CARD_CAPTURE_THIRD_CONFIRMED,
    REVIEW_IMAGE_CARD_CAPTURE_THIRD_RETAKE,

    CHECK_SEND_IMAGE,

    VERIFY_START,
    VERIFY_WAIT,
    END,
    /** 何もしない */
    NOP;

    /**
     * True only for the three IN_REVIEW constants; CONFIRMED, RETAKE and all other steps return
     * false.
     */
    public final boolean isInReview() {
        switch (this) {
            case REVIEW_IMAGE_CARD_CAPTURE_FIRST_IN_REVIEW:
            case REVIEW_IMAGE_CARD_CAPTURE_SECOND_IN_REVIEW:
            case REVIEW_IMAGE_CARD_CAPTURE_THIRD_IN_REVIEW:
                return true;

            default:
                return false;
        }
    }
}
