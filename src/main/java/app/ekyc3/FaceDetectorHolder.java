/*
 * Holds one shared FaceDetector in a static field, null until assigned.
 */
package app.ekyc3;

public abstract class FaceDetectorHolder {
    public static FaceDetector instance;
}
