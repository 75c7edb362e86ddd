/*
 * Maps a FaceStage to another stage by its ordinal. Ordinals 0, 1, 2 and 8 each map to a fixed
 * stage, 9 and 10 both give COMPLETE, and any other ordinal throws an IllegalStateException naming
 * the value.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

public final class StateMapper5 implements ExceptionMapper {

    @Override
    @NonNull
    public FaceStage mapException(@NonNull FaceStage state) {
        // Because the switch is on the ordinal, the mapping depends on declaration order, and
        // reordering the FaceStage constants changes the results.
        switch (state.ordinal()) {
            case 0: return FaceStage.INIT_END;
            case 1: return FaceStage.FACE_FRONT;
            case 2: return FaceStage.VERIFICATION_START;
            case 8: return FaceStage.VERIFICATION_WAIT_COMPLETED;
            case 9:
            case 10: return FaceStage.COMPLETE;
            default:
                throw new IllegalStateException(String.format("Unexpected value: %s at %s",
                        state, StateMapper5.class.getSimpleName()));
        }
    }
}
