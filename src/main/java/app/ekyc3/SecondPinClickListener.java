/*
 * Click listener that opens the PIN dialog with input type CHIP_INPUT_DRIVER_LICENSE_PIN2, seeding
 * it with the text currently in the view's second PIN field.
 */
package app.ekyc3;

import io.karte.android.visualtracking.internal.VTHook;

import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipDriverLicenseInputPinView;

public final class SecondPinClickListener implements View.OnClickListener {

    public final ChipDriverLicenseInputPinView view;

    public SecondPinClickListener(ChipDriverLicenseInputPinView chipDriverLicenseInputPinView) {
        this.view = chipDriverLicenseInputPinView;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed to VTHook.hookDynamicInvoke before the dialog is shown.
        VTHook.hookDynamicInvoke(new Object[]{view});
        ChipDriverLicenseInputPinView inputPinView = this.view;
        ChipDriverLicenseInputPinView.showPinDialog(inputPinView,
                ChipInputType.CHIP_INPUT_DRIVER_LICENSE_PIN2,
                inputPinView.secondPinField.getInputFieldText());
    }
}
