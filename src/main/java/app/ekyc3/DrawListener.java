package app.ekyc3;

import android.view.ViewTreeObserver;

/**
 * Tells the presenter, once the flash view has drawn, which flash mode is on screen, so frames are
 * kept only while that colour shows.
 */
public final class DrawListener implements ViewTreeObserver.OnDrawListener {
    public final FlashViewLayoutRunner owner;

    public DrawListener(FlashViewLayoutRunner owner) {
        this.owner = owner;
    }

    @Override
    public final void onDraw() {
        this.owner.view.presenter.setCaptureMode(this.owner.state.index);
    }
}
