/*
 * Animator listener that moves a face frame view vertically by writing each animated integer into
 * its RelativeLayout top margin and then requesting layout.
 */
package app.ekyc3;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import asia.liquidinc.ekyc.applicant.face.ui.FaceFrameView;

public final class FaceFrameAnimListener implements ValueAnimator.AnimatorUpdateListener {

    public final FaceFrameHolder faceFrame;

    public FaceFrameAnimListener(FaceFrameHolder faceFrameHolder) {
        this.faceFrame = faceFrameHolder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        FaceFrameHolder faceFrameHolder = this.faceFrame;
        // A null holder turns every frame into a no-op.
        if (faceFrameHolder == null) {
            return;
        }
        // The cast requires an integer animator, such as one from ValueAnimator.ofInt.
        int animValue = (Integer) valueAnimator.getAnimatedValue();
        View view = faceFrameHolder.view;
        int i = FaceFrameView.DEFAULT_STATE;
        ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin = animValue;
        // Changing the margin alone does not trigger layout, so it is requested explicitly.
        view.requestLayout();
    }
}
