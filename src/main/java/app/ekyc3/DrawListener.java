package app.ekyc3;

import android.view.ViewTreeObserver;

public final class DrawListener implements ViewTreeObserver.OnDrawListener {
    public final FlashViewLayoutRunner owner;

    public DrawListener(FlashViewLayoutRunner owner) {
        this.owner = owner;
    }

    @Override
    public final void onDraw() {
        this.owner.view.flashView.apply(this.owner.state.color);
    }
}
