/*
 * Reconfigures a face capture fragment's flash view. It drops the view's old listeners, attaches a
 * fresh global layout listener and a draw listener bound to this runner, then sets visibility from
 * the FlashMode and applies the background color.
 */
package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.applicant.face.ui.FlashView;
import asia.liquidinc.ekyc.repackage.FaceCaptureFragment;

public final class FlashViewLayoutRunner implements Runnable {
    public final FaceCaptureFragment view;
    public final FlashMode state;
    public final int backgroundColor;

    public FlashViewLayoutRunner(FaceCaptureFragment faceCaptureFragment, FlashMode flashMode, int backgroundColor) {
        this.view = faceCaptureFragment;
        this.state = flashMode;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public final void run() {
        // Listeners are removed before the new ones are added, so each run starts from a cleared
        // listener set.
        this.view.flashView.removeListeners();
        FlashColorLayoutListener layoutListener = new FlashColorLayoutListener(this);
        FlashView flashView = this.view.flashView;
        flashView.globalLayoutListener = layoutListener;
        flashView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        DrawListener drawListener = new DrawListener(this);
        this.view.flashView.addDrawListener(drawListener);
        View targetView = this.view.flashView;
        FlashMode state = this.state;
        int color = this.backgroundColor;
        targetView.getClass();
        int ordinal = state.ordinal();
        // Mode ordinals 0 to 3 show the view and 4 hides it with GONE; any other ordinal leaves
        // visibility as it is, though the color is still applied.
        if (ordinal == 0 || ordinal == 1 || ordinal == 2 || ordinal == 3) {
            targetView.setVisibility(View.VISIBLE);
        } else if (ordinal == 4) {
            targetView.setVisibility(View.GONE);
        }
        targetView.setBackgroundColor(color);
    }
}
