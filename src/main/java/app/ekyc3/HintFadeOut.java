/*
 * Fades out and hides the host's toast view, then starts the presenter's ControllerCallback on its
 * background runner.
 */
package app.ekyc3;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;

public final class HintFadeOut implements Runnable {
    public final DocumentCaptureFragment2 host;

    public HintFadeOut(DocumentCaptureFragment2 host ) {
        this.host = host;
    }

    @Override
    public final void run() {
        Context context = host.getContext();
        // A null context means the fragment is not attached, so nothing is animated, hidden or
        // posted.
        if( context == null ) {
            return;
        }
        host.toastView.startAnimation(
            AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        );
        host.toastView.setVisibility(View.GONE);
        DocumentCaptureHandler presenter = host.presenter;
        AppScope lock = presenter.lock;
        // The presenter's lock must be a HandlerThreadRunner for the cast below, and onStart
        // creates its thread if needed.
        VoidCallback callback = new ControllerCallback( presenter );
        ( (HandlerThreadRunner) lock ).onStart( callback );
    }
}
