package app.ekyc3;

public final class ShowViewsRunnable implements Runnable {
    public final asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2 owner;

    public ShowViewsRunnable(asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // 0 is View.VISIBLE, so the frame and overlay views are shown together.
        this.owner.frameView.setVisibility(0);
        this.owner.overlayView.setVisibility(0);
    }
}
