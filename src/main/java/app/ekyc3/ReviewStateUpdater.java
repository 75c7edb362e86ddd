/*
 * Applies a review choice to the face stage of the chip reading flow. Step 1 marks the front face
 * image confirmed, and step 2 resets the face and flow steps to START and marks a retake. Both
 * change state only while the stage's ordinal is 4.
 */
package app.ekyc3;

public final class ReviewStateUpdater {
    public final ChipStatusReporter flow;

    public ReviewStateUpdater(ChipStatusReporter flow) {
        this.flow = flow;
    }

    public final void update(int step) {
        // Step 0 throws a NullPointerException; any step other than 1 or 2 falls through the
        // switch and changes nothing.
        if (step == 0) throw null;
        switch (step - 1) {
            case 0:
                ChipReadingState reading = flow.state;
                if (reading.stage.ordinal() == 4 && reading.stage.ordinal() == 4) {
                    reading.stage = FaceStage.REVIEW_IMAGE_FACE_FRONT_CONFIRMED;
                }
                break;
            case 1:
                ChipReadingState reading2 = flow.state;
                if (reading2.stage.ordinal() == 4 && reading2.stage.ordinal() == 4) {
                    // Both sub-steps go back to START together with the move to the retake stage.
                    reading2.faceStep = FaceFlowState.START;
                    reading2.flowStep = FlowState.START;
                    reading2.stage = FaceStage.REVIEW_IMAGE_FACE_FRONT_RETAKE;
                }
                break;
        }
    }
}
