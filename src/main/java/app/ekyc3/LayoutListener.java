package app.ekyc3;

import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @NonNull
    public final DocumentCaptureFragment2 fragment;

    public LayoutListener(@NonNull DocumentCaptureFragment2 fragment) {
        this.fragment = fragment;
    }

    /**
     * Layout callbacks can arrive after the fragment's view is gone, and the early return avoids
     * reading frameView then. The height is posted to the presenter's dispatcher rather than
     * applied here.
     */
    @Override
    final public void onGlobalLayout() {
        if (fragment.getView() == null) {
            return;
        }

        DocumentCaptureHandler presenter = fragment.presenter;
        int height = fragment.frameView.getHeight();
        AppScope dispatcher = presenter.lock;
        dispatcher.onStart(new ProgressUpdater(presenter, height));
    }
}
