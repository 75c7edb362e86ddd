/*
 * Translates a numeric camera error code into a VerificationError2 status for the StatusReporter:
 * 1 is already refused, 4 unexpected, 5 refused now, 6 unsupported device and 7 multi-window
 * unsupported.
 */
package app.ekyc3;

public final class CameraErrorMapper {

    public final StatusReporter callback;

    public CameraErrorMapper(StatusReporter statusReporter) {
        this.callback = statusReporter;
    }

    public final void onCameraError(int errorCode) {
        // Codes outside 1, 4, 5, 6 and 7, such as 2, report nothing.
        if (errorCode == 1) {
            this.callback.onStatus(VerificationError2.CAMERA_PERMISSION_ALREADY_REFUSED);
        } else if (errorCode != 4) {
            if (errorCode == 5) {
                this.callback.onStatus(VerificationError2.CAMERA_PERMISSION_REFUSED_NOW);
            } else if (errorCode != 6) {
                if (errorCode == 7) {
                    this.callback.onStatus(VerificationError2.MULTI_WINDOW_UNSUPPORTED);
                }
            } else {
                this.callback.onStatus(VerificationError2.UNSUPPORTED_DEVICE);
            }
        } else {
            this.callback.onStatus(VerificationError2.UNEXPECTED);
        }
    }
}
