/*
 * Click handler that opens the birthday dialog of a chip My Number input view. It first passes the
 * clicked view to the visual tracking library's dynamic-invoke hook.
 */
package app.ekyc3;

import io.karte.android.visualtracking.internal.VTHook;

import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipMyNumberInputDataView;

public final class ChipNumberClickListener implements View.OnClickListener {
    public final ChipMyNumberInputDataView dataView;

    public ChipNumberClickListener(ChipMyNumberInputDataView chipMyNumberInputDataView) {
        this.dataView = chipMyNumberInputDataView;
    }

    @Override
    public final void onClick(View view) {
        VTHook.hookDynamicInvoke(new Object[]{view});
        ChipMyNumberInputDataView.showBirthdayDialog(this.dataView);
    }
}
