package app.ekyc3;

/**
 * Marker interface of the face capture view that FaceVerificationPresenter drives; it has no
 * methods, and the presenter casts it to FaceCaptureFragment.
 */
public interface VerificationMarker {
}
