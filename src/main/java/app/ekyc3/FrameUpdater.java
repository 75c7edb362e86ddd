/*
 * Applies one frame description to a DocumentFrameView when run, setting the frame image resource
 * and the overlay's visibility from the first non-null of four optional source fields. Each source
 * type names its two values differently, but all feed the same two view calls. The fields are set
 * before the runnable runs, and frameView must be set whenever any source is.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.applicant.document.common.ui.DocumentFrameView;

public final class FrameUpdater implements Runnable {
    public DocumentFrameView frameView;
    /**
     * The priority order is frameA, frameB, frameC, then frameD; when several are set only the
     * first counts.
     */
    public FlowStep frameA;
    public CaptureStepView frameB;
    public GuideImageState frameC;
    public ViewState frameD;

    @Override
    public final void run() {
        FlowStep flowStep = this.frameA;
        if (flowStep != null) {
            DocumentFrameView documentFrameView = this.frameView;
            documentFrameView.frameImage.setImageResource(flowStep.previewResId);
            documentFrameView.overlayImage.setVisibility(flowStep.visibility);
        } else {
            CaptureStepView captureStepView = this.frameB;
            if (captureStepView != null) {
                DocumentFrameView documentFrameView = this.frameView;
                documentFrameView.frameImage.setImageResource(captureStepView.viewId);
                documentFrameView.overlayImage.setVisibility(captureStepView.visibility);
            } else {
                GuideImageState guideImageState = this.frameC;
                // frameC is tested for null first, yet the order holds: C wins over D when both
                // are set.
                if (guideImageState == null) {
                    ViewState viewState = this.frameD;
                    // With all four sources null, run does nothing and the view keeps its previous
                    // image and visibility.
                    if (viewState != null) {
                        DocumentFrameView documentFrameView = this.frameView;
                        documentFrameView.frameImage.setImageResource(viewState.drawableResId);
                        documentFrameView.overlayImage.setVisibility(viewState.visibility);
                    }
                } else {
                    DocumentFrameView documentFrameView = this.frameView;
                    documentFrameView.frameImage.setImageResource(guideImageState.iconRes);
                    documentFrameView.overlayImage.setVisibility(guideImageState.visibility);
                }
            }
        }
    }
}
