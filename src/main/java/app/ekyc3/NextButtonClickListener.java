package app.ekyc3;

import tracing.ClickTracer;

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
        tracing.ClickTracer.trace(new Object[]{view});
        this.owner.presenter.requestRefresh();
    }
}
