package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.LiquidChipResidenceCardInputDataView;
import trace.ClickTracer;

public final class ResidenceInputClickListener implements android.view.View.OnClickListener {
    public final LiquidChipResidenceCardInputDataView view;

    public ResidenceInputClickListener(LiquidChipResidenceCardInputDataView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The click is traced before attachFragment, so it is recorded even if that call throws.
        ClickTracer.record("android.view.View$OnClickListener#onClick", new Object[]{v});
        LiquidChipResidenceCardInputDataView.attachFragment(view);
    }
}
