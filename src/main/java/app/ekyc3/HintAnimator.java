/*
 * Shows the hint code in the host's title text with a fade-in, then schedules host.surfaceListener
 * to run 4 seconds later.
 */
package app.ekyc3;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;

public final class HintAnimator implements ContextAware {
    public final DocumentCaptureFragment2 host;
    public final CaptureTarget hintModel;

    public HintAnimator(DocumentCaptureFragment2 host, CaptureTarget hintModel) {
        this.host = host;
        this.hintModel = hintModel;
    }

    @Override
    public final void attachContext(Context context) {
        host.titleText.startAnimation(
                AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        );
        host.titleText.setText(hintModel.code);
        host.titleText.setVisibility(View.VISIBLE);

        // Removing the pending callback first restarts the 4000 ms timer on each call instead of
        // queuing several.
        host.titleText.removeCallbacks(host.surfaceListener);
        host.titleText.postDelayed(host.surfaceListener, 4000L);
    }
}
