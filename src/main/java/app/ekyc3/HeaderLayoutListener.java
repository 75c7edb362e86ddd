/*
 * Reacts to a layout pass on the document capture screen by passing the combined header and footer
 * height to the presenter. It reads both dimension resources on each layout pass and queues a
 * PreviewFlagSetter with the summed pixel height on the presenter's pending starter.
 */
package app.ekyc3;

import res.LayoutDimens;

import android.view.ViewTreeObserver;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;

public final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DocumentCaptureFragment owner;

    public HeaderLayoutListener(DocumentCaptureFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // Layout callbacks can arrive when the fragment has no view; such passes are skipped and
        // nothing is queued.
        if (this.owner.getView() == null) {
            return;
        }
        float dimension = this.owner.getResources().getDimension(LayoutDimens.headerHeight);
        float dimension2 = this.owner.getResources().getDimension(LayoutDimens.footerHeight);
        CapturePresenter presenter = this.owner.presenter;
        // The float sum is truncated by the int cast: for example, 56.5 + 48.0 gives 104.5, which
        // becomes 104.
        presenter.pending.onStart(new PreviewFlagSetter(presenter, (int) (dimension + dimension2)));
    }
}
