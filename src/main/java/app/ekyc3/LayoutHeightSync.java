/*
 * Global layout listener on the support view's tree. Once both views report a nonzero height, it
 * unregisters itself and sets the shorter view's layout height to the taller one's.
 */
package app.ekyc3;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import asia.liquidinc.ekyc.applicant.document.chip.common.ui.ChipSupportView;

// 2つのビューの高さを、高い方に揃える。

public final class LayoutHeightSync implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ChipSupportView supportView;
    public final android.view.View firstView;
    public final View secondView;

    public LayoutHeightSync(ChipSupportView supportView, View firstView, View secondView) {
        this.supportView = supportView;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public final void onGlobalLayout() {
        int h1 = firstView.getHeight();
        int h2 = secondView.getHeight();

        // A zero height means that view is not laid out yet, so the listener stays registered for
        // the next pass.
        if (h1 == 0 || h2 == 0) return;
        supportView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // For heights 120 and 80 the second view becomes 120; equal heights change nothing.
        if (h1 < h2) {
            View first = firstView;
            ViewGroup.LayoutParams lp = first.getLayoutParams();
            lp.height = h2;
            first.setLayoutParams(lp);
        } else if (h1 > h2) {
            View second = secondView;
            ViewGroup.LayoutParams lp = second.getLayoutParams();
            lp.height = h1;
            second.setLayoutParams(lp);
        }
    }
}
