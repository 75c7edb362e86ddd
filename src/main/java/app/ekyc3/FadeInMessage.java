/*
 * Once a context is attached, fades in the fragment's counter text showing the target's code. It
 * then schedules the fragment's fade-out runnable four seconds later.
 */
package app.ekyc3;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

public final class FadeInMessage implements ContextAware {
    public final asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 view;
    public final CaptureTarget message;
    public final long durationMillis;

    public FadeInMessage(asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 view, CaptureTarget message) {
        this.view = view;
        this.message = message;
        // The display time is fixed at 4000 ms for every message.
        this.durationMillis = 4000L;
    }

    @Override
    public final void attachContext(Context context) {
        this.view.counterText.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        this.view.counterText.setText(this.message.code);
        this.view.counterText.setVisibility(View.VISIBLE);
        asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 fragment = this.view;
        // Any pending fade-out is removed first, so a repeated message restarts the four-second
        // window instead of being hidden early by an older post.
        fragment.counterText.removeCallbacks(fragment.fadeOutRunnable);
        asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 fragment2 = this.view;
        fragment2.counterText.postDelayed(fragment2.fadeOutRunnable, durationMillis);
    }
}
