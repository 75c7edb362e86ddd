/*
 * Fades out and hides the capture screen's title, then posts a controller callback for the host's
 * presenter onto the presenter's handler-thread runner.
 */
package app.ekyc3;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

public final class TitleFadeOutRunnable implements Runnable {

    public final asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2 host;

    public TitleFadeOutRunnable(asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2 host) {
        this.host = host;
    }

    @Override
    public void run() {
        final Context ctx = host.getContext();
        // A fragment with no context is skipped entirely, so the title stays visible and no
        // callback is posted.
        if (ctx == null) return;

        host.titleText.startAnimation(AnimationUtils.loadAnimation(ctx,
                android.R.anim.fade_out));
        // The title is set to GONE right after its fade is started, and the controller callback is
        // posted only after that.
        host.titleText.setVisibility(View.GONE);

        DocumentCaptureHandler handler = host.presenter;
        AppScope lock = handler.lock;
        ControllerCallback runner = new ControllerCallback(handler);
        ((HandlerThreadRunner) lock).onStart(runner);
    }
}
