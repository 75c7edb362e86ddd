/*
 * Click listener that reports the click to VTHook, then shows the PIN-forgot dialog from the chip
 * identification fragment on the UI thread.
 */
package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;
import io.karte.android.visualtracking.internal.VTHook;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final ChipIdentificationFragment host;

    public ShowDialogClickListener(ChipIdentificationFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        VTHook.hookDynamicInvoke(new Object[]{view});
        ChipIdentificationFragment chipIdentificationFragment = this.host;
        // getClass() throws NullPointerException when host is null, before any dialog work starts.
        chipIdentificationFragment.getClass();
        // Nothing is shown if the fragment has no activity or fragment manager at click time.
        FragmentUiHelper.showDialogOnUi(chipIdentificationFragment, new PinForgotDialogShower());
    }
}
