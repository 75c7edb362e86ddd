/*
 * Maps one FaceStage to another according to the input's ordinal, throwing for ordinals with no
 * mapping.
 */
package app.ekyc3;

public final class StateMapper3 implements ExceptionMapper {
    @Override
    public final FaceStage mapException(FaceStage exception) {
        FaceStage stage;

        // Ordinals 0 to 3 give INIT_END, FACE_FRONT, FACE_MUSCLE and FACE_FLASH; 7 gives
        // VERIFICATION_START, 8 VERIFICATION_WAIT_COMPLETED, and 9 and 10 both give COMPLETE.
        switch (exception.ordinal()) {
            case 0:
                stage = FaceStage.INIT_END;
                return stage;
            case 1:
                stage = FaceStage.FACE_FRONT;
                return stage;
            case 2:
                stage = FaceStage.FACE_MUSCLE;
                return stage;
            case 3:
                stage = FaceStage.FACE_FLASH;
                return stage;
            // Ordinals 4 to 6 and any above 10 fall through to the exception; e.g. ordinal 5
            // throws "Unexpected value: <stage> at StateMapper3".
            case 4:
            case 5:
            case 6:
            default:
                break;
            case 7:
                stage = FaceStage.VERIFICATION_START;
                return stage;
            case 8:
                stage = FaceStage.VERIFICATION_WAIT_COMPLETED;
                return stage;
            case 9:
            case 10:
                stage = FaceStage.COMPLETE;
                return stage;
        }

        throw new IllegalStateException(String.format("Unexpected value: %s at %s",
                exception, StateMapper3.class.getSimpleName()));
    }
}
