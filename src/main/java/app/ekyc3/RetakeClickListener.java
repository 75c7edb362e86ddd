package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;
import io.karte.android.visualtracking.internal.VTHook;

public final class RetakeClickListener implements View.OnClickListener {
    public final DocumentCaptureFragment screen;

    public RetakeClickListener(DocumentCaptureFragment screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        VTHook.hookDynamicInvoke(new Object[]{view});
        // Clicks while the screen has no current view are ignored, so cancel runs only while a
        // view exists.
        if (this.screen.getView() == null) {
            return;
        }
        this.screen.presenter.cancel();
    }
}
