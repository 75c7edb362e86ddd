package ekyc;

import android.view.View;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;
import io.karte.android.visualtracking.internal.VTHook;

/**
 * Header back button of the chip reading screen: handled like the system back press
 * (BackPressHandler: the presenter's scheduleCancelCheck).
 */
public final class BackButtonListener implements View.OnClickListener {
    public final ChipIdentificationFragment host;

    public BackButtonListener(ChipIdentificationFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        VTHook.hookDynamicInvoke(new Object[]{view});
        host.presenter.scheduleCancelCheck();
    }
}
