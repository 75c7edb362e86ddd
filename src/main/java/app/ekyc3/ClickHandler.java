/*
 * Handles clicks on the chip verification fragment by asking its presenter to refresh.
 */
package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;
import io.karte.android.visualtracking.internal.VTHook;

public final class ClickHandler implements View.OnClickListener {
    public final ChipVerificationFragment2 fragment;

    public ClickHandler(ChipVerificationFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view goes to the visual-tracking hook first, then the refresh runs.
        VTHook.hookDynamicInvoke(new Object[]{view});
        CardReadPresenter presenter = this.fragment.presenter;
        presenter.requestRefresh();
    }
}
