/*
 * Fades out a face screen's message text and passes control on to the next flow task. It works
 * through a FadeTextPresenter, whose fragment supplies the message TextView and the
 * FaceVerificationPresenter, and whose mode goes into the ToastFlowTask. The Activity is kept only
 * as the Context that loads the platform animation.
 */
package app.ekyc3;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

public final class FadeOutTask implements Runnable {
    public final FadeTextPresenter owner;
    public final Context context;

    public FadeOutTask(FadeTextPresenter owner, Activity activity) {
        this.owner = owner;
        this.context = activity;
    }

    @Override
    public final void run() {
        // Starts the platform fade_out animation and hides the message text, then posts ToastFlowTask
        // through the presenter's resultHolder.
        owner.fragment.messageText.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        owner.fragment.messageText.setVisibility(View.GONE);
        final FaceVerificationPresenter presenter = owner.fragment.presenter;
        ToastFlowTask callback = new ToastFlowTask(presenter, owner.mode);
        presenter.resultHolder.onStart(callback);
    }
}
