/*
 * Global-layout listener that copies the view's current height into the fragment presenter's
 * analyzer on each layout pass. It does nothing while the fragment has no context.
 */
package app.ekyc3;

import android.view.View;
import android.view.ViewTreeObserver;

public final class LayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2 fragment;
    public final View view;

    public LayoutHeightListener(asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2 documentCaptureFragment2, View view) {
        this.fragment = documentCaptureFragment2;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        // A fragment returns a null context when it is not attached to a host, and the update is
        // skipped in that case.
        if (this.fragment.getContext() != null) {
            DocumentCaptureHandler documentCaptureHandler = this.fragment.presenter;
            this.view.getWidth();
            int height = this.view.getHeight();
            documentCaptureHandler.analyzer.layoutHeight = height;
        }
    }
}
