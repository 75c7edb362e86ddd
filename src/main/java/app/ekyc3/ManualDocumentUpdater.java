/*
 * Applies a dimension source to the manual document frame view: it stores and applies the frame
 * spec, then sets the frame image and overlay visibility. Both fields must be set before run.
 */
package app.ekyc3;

public final class ManualDocumentUpdater implements java.lang.Runnable {
    public DimensionSource state;
    public asia.liquidinc.ekyc.applicant.document.photo.manual.ui.ManualDocumentFrameView view;

    @Override
    public final void run() {
        this.view.frameSpec = this.state;
        this.view.applyFrameSpec();
        this.view.frameImage.setImageResource(this.state.getLeftInset());
        this.view.overlayImage.setVisibility(this.state.getStartInset());
    }
}
