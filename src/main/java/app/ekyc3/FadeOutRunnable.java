package app.ekyc3;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3;

/**
 * Fades out the overlay and then asks the scan controller's executor to advance the capture step.
 */
public final class FadeOutRunnable implements Runnable {

    public final DocumentCaptureFragment3 fragment;

    public FadeOutRunnable(DocumentCaptureFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Context context = fragment.getContext();
        // A null context means the fragment is no longer attached. Then nothing runs, and the
        // capture step does not advance.
        if (context == null) return;

        Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        fragment.cropOverlay.startAnimation(anim);
        // Visibility is set at once; the fade animation only runs on top of it.
        fragment.cropOverlay.setVisibility(View.GONE);

        ChipScanController controller = fragment.scanController;
        AppScope executor = controller.executor;
        StopCaptureAction action = new StopCaptureAction(controller);
        ((HandlerThreadRunner)executor).onStart(action);
    }
}
