/*
 * Shows the mode's message on the face capture screen. The text view fades in, gets mode.code as
 * its text and becomes visible, and a FadeOutTask is posted to run four seconds later.
 */
package app.ekyc3;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import asia.liquidinc.ekyc.repackage.FaceCaptureFragment;

public final class FadeTextPresenter implements ContextAware {
    public final CaptureMode3 mode;
    public final FaceCaptureFragment fragment;

    public FadeTextPresenter(FaceCaptureFragment fragment, CaptureMode3 mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void attachContext(Context context) {
        fragment.messageText.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        fragment.messageText.setText(mode.code);
        fragment.messageText.setVisibility(View.VISIBLE);
        // The context must be an Activity, because it is cast for the fade-out task.
        fragment.messageText.postDelayed(new FadeOutTask(this, (Activity) context), 4000);
    }
}
