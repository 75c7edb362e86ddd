package app.ekyc3;

import tracing.ClickTracer;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final asia.liquidinc.ekyc.repackage.BaseActionDialogFragment screen;

    public CancelClickListener(asia.liquidinc.ekyc.repackage.BaseActionDialogFragment baseActionDialogFragment) {
        this.screen = baseActionDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        ClickTracer.trace(new Object[]{view});
        this.screen.onNegativeClicked();
        this.screen.dismiss();
    }
}
