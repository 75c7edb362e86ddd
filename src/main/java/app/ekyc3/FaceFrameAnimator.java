/*
 * Resizes a face frame view on each tick of a ValueAnimator that animates four named int values:
 * left, top, right and bottom. The width and height derived from them are written into the layout
 * params of both the FaceFrameView and its frameImage, and one requestLayout applies both. Only
 * the size is set here; the animated left and top are used just to compute it.
 */
package app.ekyc3;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import asia.liquidinc.ekyc.applicant.face.ui.FaceFrameView;

public final class FaceFrameAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final FrameViewHolder holder;

    public FaceFrameAnimator(FrameViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (this.holder != null) {
            // Each named value must be an animated int; getAnimatedValue returns an Object, and a
            // missing or non-Integer value makes this unboxing cast throw.
            final int left = (int) animation.getAnimatedValue("left");
            final int top = (int) animation.getAnimatedValue("top");
            final int right = (int) animation.getAnimatedValue("right");
            final int bottom = (int) animation.getAnimatedValue("bottom");
            final FaceFrameView frameView = this.holder.frameView;
            // Example: left 100, right 400, top 50, bottom 450 give a frame 300 wide and 400 high.
            final int width = right - left;
            final int height = bottom - top;

            RelativeLayout.LayoutParams widthHeight = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
            widthHeight.width = width;
            widthHeight.height = height;
            widthHeight = (RelativeLayout.LayoutParams) frameView.frameImage.getLayoutParams();
            widthHeight.width = width;
            widthHeight.height = height;
            // Both params objects are changed in place, so this one layout request picks up the
            // frame and image sizes together.
            frameView.requestLayout();
        }
    }
}
