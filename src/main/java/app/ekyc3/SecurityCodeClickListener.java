/*
 * Click listener that records the click through VTHook, then asks the given My Number input view
 * to show its security code dialog.
 */
package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipMyNumberInputDataView;
import io.karte.android.visualtracking.internal.VTHook;

public final class SecurityCodeClickListener implements View.OnClickListener {
    public final ChipMyNumberInputDataView view;

    public SecurityCodeClickListener(ChipMyNumberInputDataView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // Tracing runs first, so the click is recorded before the dialog opens.
        VTHook.hookDynamicInvoke(new Object[]{v});
        ChipMyNumberInputDataView.showSecurityCodeDialog(this.view);
    }
}
