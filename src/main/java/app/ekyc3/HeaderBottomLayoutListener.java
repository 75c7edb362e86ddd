package app.ekyc3;

import android.view.ViewTreeObserver;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;

public final class HeaderBottomLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DocumentCaptureFragment fragment;

    public HeaderBottomLayoutListener(DocumentCaptureFragment documentCaptureFragment) {
        this.fragment = documentCaptureFragment;
    }

    /**
     * Runs on every layout pass and is skipped while getContext() is null. It posts the header bottom
     * edge: top 40 plus height 120 gives 160.
     */
    @Override
    public void onGlobalLayout() {
        if (this.fragment.getContext() == null) {
            return;
        }
        CapturePresenter presenter = this.fragment.presenter;
        int top = this.fragment.documentHeaderView.getTop();
        int bottom = this.fragment.documentHeaderView.getHeight() + top;
        AppScope pending = presenter.pending;
        pending.onStart(new ValueSetTask(presenter, bottom));
    }
}
