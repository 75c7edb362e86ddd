package app.ekyc3;

/**
 * Holds one process-wide DetectionSourceHolder in a static field. It is null until assigned.
 */
public abstract class SharedDetectionSourceHolder {

    public static DetectionSourceHolder service = null;
}
