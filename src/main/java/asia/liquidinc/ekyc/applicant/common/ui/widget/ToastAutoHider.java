package asia.liquidinc.ekyc.applicant.common.ui.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.ekyc3.ScreenRefresher;

/**
 * Event listener for the task to hide the toast automatically.
 */
public final class ToastAutoHider implements Runnable {
    /**
     * The toast to hide once triggered.
     */
    public final LiquidGuidanceToastView toastView;

    /**
     * Holds the toast strongly; the toast posts this task on itself.
     */
    public ToastAutoHider(LiquidGuidanceToastView toastView) {
        this.toastView = toastView;
    }

    /**
     * Nothing happens if showToast never ran (no detector) or the owner was destroyed; the toast
     * stays as it is and the listener is not called.
     */
    @Override
    public final void run() {
        // making sure the lifecycle owner of the toast is not destroyed
        if (toastView.destroyDetector != null && !toastView.destroyDetector.destroyed) {
            // animate the behavior for hiding the toast
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(this.toastView.getContext(), android.R.anim.fade_out);
            // The fade-out still plays after the view is set to GONE, because the parent keeps
            // drawing a child that has a running animation.
            this.toastView.startAnimation(fadeOutAnimation);

            // hide the toast view
            this.toastView.setVisibility(View.GONE);

            // notify the dismissal of the toast
            ScreenRefresher listener = this.toastView.dismissListener;
            // The dismiss listener is optional.
            if (listener != null) {
                listener.refresh();
            }
        }
    }
}
