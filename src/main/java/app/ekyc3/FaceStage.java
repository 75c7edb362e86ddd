/*
 * Ordered stages of the face-capture flow. isFaceStep is true for FACE_FRONT, FACE_MUSCLE and
 * FACE_FLASH, and isComplete is true only for FACE_FLASH.
 */
package app.ekyc3;

public enum FaceStage {
    INIT_START,
    INIT_END,
    FACE_FRONT,
    FACE_MUSCLE,
    REVIEW_IMAGE_FACE_FRONT_IN_REVIEW,
    REVIEW_IMAGE_FACE_FRONT_CONFIRMED,
    REVIEW_IMAGE_FACE_FRONT_RETAKE,
    FACE_FLASH,
    VERIFICATION_START,
    VERIFICATION_WAIT_COMPLETED,
    COMPLETE;

    FaceStage() {
    }

    public final boolean isFaceStep() {
        switch (this) {
            case FACE_FRONT:
            case FACE_MUSCLE:
            case FACE_FLASH:
                return true;
            default:
                return false;
        }
    }

    public final boolean isComplete() {
        return this == FACE_FLASH;
    }
}
