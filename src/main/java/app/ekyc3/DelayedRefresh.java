package app.ekyc3;

import android.content.Context;

/**
 * Passes the fragment's context and the value 2 to its state controller,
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
        // When d0() returns null the refresh is skipped silently, with no retry.
        Context ctx = fragment.getContext();
        if (ctx != null) {
            fragment.stateController.update(ctx, 2);
        }
    }

}
