/*
 * Callback that, on onEvent, builds a FrameRect from its four captured ints and stores it as first
 * on the reader session reached through the ChipScanController. Each call replaces the previously
 * stored rectangle.
 */
package app.ekyc3;

public final class FrameRectApplier implements VoidCallback {
    public final ChipScanController owner;
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public FrameRectApplier(ChipScanController owner, int left, int top, int width, int height) {
        this.owner = owner;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void onEvent() {
        owner.session.reader.session.first = new FrameRect(left, top, width, height);
    }
}
