package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipDriverLicenseInputPinView;
import io.karte.android.visualtracking.internal.VTHook;

/** View.OnClickListener for chip Pin input - calls showPinDialog(CHIP_INPUT_DRIVER_LICENSE_PIN1). */
public final class PinInputClickListener implements View.OnClickListener {

    public final ChipDriverLicenseInputPinView view;

    public PinInputClickListener(ChipDriverLicenseInputPinView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        VTHook.hookDynamicInvoke(new Object[]{v});
        // Only firstPinField is read, and its text is taken at click time.
        ChipDriverLicenseInputPinView i = this.view;
        // Fetch the current pin input-field text and pass it to
        // showPinDialog with CHIP_INPUT_DRIVER_LICENSE_PIN1.
        ChipDriverLicenseInputPinView.showPinDialog(i,
                ChipInputType.CHIP_INPUT_DRIVER_LICENSE_PIN1, i.firstPinField.getInputFieldText());
    }
}
