package core;

import android.view.View;

import app.ekyc3.ChipReadPositionPresenter;
import asia.liquidinc.ekyc.repackage.ChipReadPositionDetectionFragment;
import io.karte.android.visualtracking.internal.VTHook;

/**
 * Header back button of the read-position screen: the click goes to the presenter's back handling.
 */
public final class HeaderBackListener implements View.OnClickListener {
    public final ChipReadPositionDetectionFragment fragment;

    public HeaderBackListener(ChipReadPositionDetectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        VTHook.hookDynamicInvoke(new Object[]{view});
        ChipReadPositionPresenter controller = fragment.controller;
        controller.onBackPressed();
    }
}
