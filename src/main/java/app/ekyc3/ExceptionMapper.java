/*
 * Single-method interface that maps one FaceStage to another FaceStage.
 */
package app.ekyc3;

public interface ExceptionMapper {
    FaceStage mapException(FaceStage failureInfo);
}
