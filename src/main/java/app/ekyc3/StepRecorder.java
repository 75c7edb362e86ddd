package app.ekyc3;

/**
 * Records why the face flow ends as the session's error, as CameraErrorMapper does for the
 * document flow: 1 camera permission already refused, 4 unexpected, 5 permission refused now, 6
 * unsupported device, 7 multi-window. Other codes record nothing.
 */
public final class StepRecorder {
    public final ChipStatusReporter statusReporter;

    public StepRecorder(ChipStatusReporter statusReporter) {
        this.statusReporter = statusReporter;
    }

    public final void report(int code) {
        switch (code) {
            case 1:
                statusReporter.onStepChanged(VerificationError.CAMERA_PERMISSION_ALREADY_REFUSED);
                break;
            case 4:
                statusReporter.onStepChanged(VerificationError.UNEXPECTED);
                break;
            case 5:
                statusReporter.onStepChanged(VerificationError.CAMERA_PERMISSION_REFUSED_NOW);
                break;
            case 6:
                statusReporter.onStepChanged(VerificationError.UNSUPPORTED_DEVICE);
                break;
            case 7:
                statusReporter.onStepChanged(VerificationError.MULTI_WINDOW_UNSUPPORTED);
                break;
            default:
                break;
        }
    }
}
