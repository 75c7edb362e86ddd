package app.ekyc3;

import androidx.annotation.NonNull;

public final class ScreenRegionUpdater implements VoidCallback {

    public final CapturePresenter owner;
    public ScreenRegionUpdater(
            @NonNull final CapturePresenter owner,
            final int left, final int top, final int right, final int bottom
    ) {
        this.owner = owner;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * The coordinates are fixed at construction. onEvent creates a new FrameRect from them on every
     * call.
     */
    public final int left, top, right, bottom;

    @Override
    public final void onEvent() {
        owner.previewProvider.first = new FrameRect(left, top, right, bottom);
    }
}
