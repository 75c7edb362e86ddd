package app.ekyc3;

import asia.liquidinc.ekyc.applicant.face.ui.FaceFrameView;

/** Struct to hold an instance of a face frame view. */
public final class FrameViewHolder {
    /** フレーム描画部分 */
    public final FaceFrameView frameView;

    /**
     * Holds the face frame view that draws the frame.
     */
    public FrameViewHolder(FaceFrameView frameView) {
        this.frameView = frameView;
    }
}
