/*
 * Immutable holder that keeps one face frame view reference for later access.
 */
package app.ekyc3;

public final class FaceFrameHolder {
    public final asia.liquidinc.ekyc.applicant.face.ui.FaceFrameView view;

    public FaceFrameHolder(asia.liquidinc.ekyc.applicant.face.ui.FaceFrameView faceFrameCanvasView) {
        this.view = faceFrameCanvasView;
    }
}
