/*
 * A Runnable that applies the frame state to the face frame view; both fields must be set before
 * run is called.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.applicant.face.ui.FaceFrameView;

public final class FaceFrameUpdater implements Runnable {
    public FaceFrameView view;
    public CaptureGuideState frame;

    public FaceFrameUpdater() {
    }

    @Override
    public void run() {
        this.view.applyState(this.frame);
    }
}
