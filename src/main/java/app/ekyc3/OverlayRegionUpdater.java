package app.ekyc3;

/**
 * Stores the guide container's region as the full frame on the handler's camera settings, like
 * ScreenRegionUpdater does for the two-sided screen.
 */
public final class OverlayRegionUpdater implements VoidCallback {
    public final DocumentCaptureHandler owner;
    public final int left, top, width, height;

    public OverlayRegionUpdater(DocumentCaptureHandler owner, int left, int top, int width, int height) {
        this.owner = owner;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void onEvent() {
        owner.camera.first = new FrameRect(left, top, width, height);
    }
}
