package app.ekyc3;

/**
 * Type of the face detector that a CardFrameChecker holds; FaceDetector implements it.
 */
public interface FaceAnalyzer {
}
