/*
 * On each layout pass of the face capture fragment, it reads the face frame's bounds and sends
 * them to the presenter's result holder as a CropRectUpdater task. It then sizes the oval overlay
 * to the same box.
 */
package app.ekyc3;

import android.view.ViewTreeObserver;

import asia.liquidinc.ekyc.applicant.face.ui.FaceFrameView;
import asia.liquidinc.ekyc.repackage.FaceCaptureFragment;

public final class FaceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FaceCaptureFragment host;

    public FaceLayoutListener(FaceCaptureFragment faceCaptureFragment) {
        this.host = faceCaptureFragment;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        if (this.host.getContext() == null) {
            return;
        }
        FaceCaptureFragment faceCaptureFragment = this.host;
        FaceVerificationPresenter faceVerificationPresenter = faceCaptureFragment.presenter;
        int left = faceCaptureFragment.frameView.getLeft();
        int top = this.host.frameView.getTop();
        int width = this.host.frameView.getWidth();
        int height = this.host.frameView.getHeight();
        faceVerificationPresenter.resultHolder.onStart(new CropRectUpdater(faceVerificationPresenter, left, top, width, height));
        VerificationMarker verificationMarker = faceVerificationPresenter.view;
        // Converts width and height to right and bottom edges, so left 40, top 100, width 300 and
        // height 400 give the box 40, 100 to 340, 500.
        int right = width + left;
        int bottom = height + top;
        // The presenter's view must be a FaceCaptureFragment, or this cast throws
        // ClassCastException.
        FaceCaptureFragment viewFragment = (FaceCaptureFragment) verificationMarker;
        viewFragment.getClass();
        int defaultState = FaceFrameView.DEFAULT_STATE;
        // Once the frame's animation is done, the oval collapses to an empty zero rectangle
        // instead of following the frame.
        if (viewFragment.frameView.animationDone) {
            viewFragment.ovalOverlayView.setOvalRect(0.0f, 0.0f, 0.0f, 0.0f);
        } else {
            viewFragment.ovalOverlayView.setOvalRect(left, top, right, bottom);
        }
    }
}
