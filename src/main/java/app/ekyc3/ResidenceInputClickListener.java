/*
 * Click handler for the residence card input view: it records the click with the tracking hook,
 * then calls the view's static attachFragment with that view.
 */
package app.ekyc3;

import io.karte.android.visualtracking.internal.VTHook;

import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.LiquidChipResidenceCardInputDataView;

public final class ResidenceInputClickListener implements android.view.View.OnClickListener {
    public final LiquidChipResidenceCardInputDataView view;

    public ResidenceInputClickListener(LiquidChipResidenceCardInputDataView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The hook runs first, so the click is recorded even if attachFragment throws.
        VTHook.hookDynamicInvoke(new Object[]{v});
        LiquidChipResidenceCardInputDataView.attachFragment(view);
    }
}
