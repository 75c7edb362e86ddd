/*
 * Writes a rectangle into the face presenter detector's tracking bounds when its event fires. The
 * constructor's right, bottom and left go into h, width and w.
 */
package app.ekyc3;

public final class CropRectUpdater implements VoidCallback {
    public final FaceVerificationPresenter owner;
    public final int h;
    public final int top;
    public final int width;
    public final int w;

    public CropRectUpdater(FaceVerificationPresenter owner, int top, int right, int bottom, int left) {
        this.owner = owner;
        this.top = top;
        this.h = right;
        this.width = bottom;
        this.w = left;
    }

    @Override
    public final void onEvent() {
        CardFrameChecker frameChecker = this.owner.detector;
        // The bounds are set to (top, h, top + width, h + w). For example, top 10, h 20, width 100
        // and w 50 give (10, 20, 110, 70).
        frameChecker.tracking.bounds.set(this.top, this.h, this.width + this.top, this.w + this.h);
    }
}
