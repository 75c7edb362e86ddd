package app.ekyc3;

/**
 * Process-wide timestamp holder of the face flow. FaceCaptureFragment creates it on first use and
 * FaceVerificationActivity clears it when the flow finishes.
 */
public abstract class LoggerHolder {
    public static TimestampHolder logger = null;
}
