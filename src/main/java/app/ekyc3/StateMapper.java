/*
 * Maps a FaceStage to another stage, chosen by ordinal, so reordering the FaceStage enum changes
 * the mapping without any compile error.
 */
package app.ekyc3;

public final class StateMapper implements ExceptionMapper {
    @Override
    public final FaceStage mapException(FaceStage result) {
        int ordinal = result.ordinal();
        switch (ordinal) {
            // Some ordinals share a target: 1 and 6 both lead to FACE_FRONT, and 2 and 4 both lead
            // to REVIEW_IMAGE_FACE_FRONT_IN_REVIEW.
            case 0:
                return FaceStage.INIT_END;
            case 1:
            case 6:
                return FaceStage.FACE_FRONT;
            case 2:
                return FaceStage.REVIEW_IMAGE_FACE_FRONT_IN_REVIEW;
            case 4:
                return FaceStage.REVIEW_IMAGE_FACE_FRONT_IN_REVIEW;
            case 5:
                return FaceStage.VERIFICATION_START;
            case 8:
                return FaceStage.VERIFICATION_WAIT_COMPLETED;
            case 9:
            case 10:
                return FaceStage.COMPLETE;

            // Ordinals 3 and 7 fall out of the switch, as does any ordinal above 10, and end in an
            // IllegalStateException that names the stage.
            case 3:
            case 7:
        }

        throw new IllegalStateException(String.format("Unexpected value: %s at %s", result, StateMapper.class.getSimpleName()));
    }
}
