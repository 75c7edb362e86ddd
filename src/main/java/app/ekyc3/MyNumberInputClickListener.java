/*
 * Click listener that opens the expiry-year dialog on its ChipMyNumberInputDataView.
 */
package app.ekyc3;

import android.view.View;

import io.karte.android.visualtracking.internal.VTHook;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipMyNumberInputDataView;

public final class MyNumberInputClickListener implements View.OnClickListener {

    public final ChipMyNumberInputDataView inputView;

    public MyNumberInputClickListener(ChipMyNumberInputDataView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void onClick(View v) {
        // The hook call runs before the dialog call and receives the clicked view wrapped in an
        // Object array.
        VTHook.hookDynamicInvoke(new Object[]{v});
        ChipMyNumberInputDataView.showExpireYearDialog(inputView);
    }
}
