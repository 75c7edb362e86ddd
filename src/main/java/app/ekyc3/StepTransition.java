/*
 * Returns the next FaceStage for a given stage, chosen by the stage's ordinal. For example, 0 goes
 * to INIT_END, 1 and 6 go to FACE_FRONT, 3 and 4 both go to REVIEW_IMAGE_FACE_FRONT_IN_REVIEW, and
 * 9 and 10 go to COMPLETE.
 */
package app.ekyc3;

public final class StepTransition implements ExceptionMapper {
    @Override
    public final FaceStage mapException(FaceStage stage) {
        // Because the switch uses ordinals, inserting or reordering FaceStage constants changes
        // these transitions.
        switch (stage.ordinal()) {
            case 0:
                return FaceStage.INIT_END;
            case 1:
            case 6:
                return FaceStage.FACE_FRONT;
            case 2:
                return FaceStage.FACE_MUSCLE;
            case 3:
                return FaceStage.REVIEW_IMAGE_FACE_FRONT_IN_REVIEW;
            case 4:
                return FaceStage.REVIEW_IMAGE_FACE_FRONT_IN_REVIEW;
            case 5:
                return FaceStage.FACE_FLASH;
            case 7:
                return FaceStage.VERIFICATION_START;
            case 8:
                return FaceStage.VERIFICATION_WAIT_COMPLETED;
            case 9:
            case 10:
                return FaceStage.COMPLETE;
            default:
                // Any ordinal above 10 throws IllegalStateException naming the stage and this
                // class.
                throw new IllegalStateException(String.format("Unexpected value: %s at %s", new Object[]{stage, StepTransition.class.getSimpleName()}));
        }
    }
}
