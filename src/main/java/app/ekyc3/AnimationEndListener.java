/*
 * Animator listener that clears the animationDone flag on the held holder's frame view once an
 * animation ends, and does nothing when the holder is null.
 */
package app.ekyc3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final FrameViewHolder target;

    public AnimationEndListener(FrameViewHolder frameViewHolder) {
        this.target = frameViewHolder;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (this.target != null) {
            this.target.frameView.animationDone = false;
        }
    }
}
