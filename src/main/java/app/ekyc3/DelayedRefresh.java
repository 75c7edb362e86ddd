package app.ekyc3;

import android.content.Context;

/**
 * Opens the camera (facing 2) with the fragment's context,
 * if the fragment has a context.
 */
public final class DelayedRefresh implements Runnable {

    public final asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 owner;

    public DelayedRefresh(asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 owner) {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 fragment = this.owner;
        // When getContext() returns null the refresh is skipped silently, with no retry.
        Context ctx = fragment.getContext();
        if (ctx != null) {
            fragment.cameraController.openCamera(ctx, 2);
        }
    }

}
