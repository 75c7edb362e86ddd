package app.ekyc3;

import io.karte.android.visualtracking.internal.VTHook;

import android.view.View;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class NextButtonClickListener implements View.OnClickListener {
    public final ChipVerificationFragment owner;

    public NextButtonClickListener(ChipVerificationFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The click is traced before going back, so it is recorded even if the back handling throws.
        VTHook.hookDynamicInvoke(new Object[]{view});
        this.owner.presenter.requestRefresh();
    }
}
