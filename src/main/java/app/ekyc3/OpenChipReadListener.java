/*
 * Click handler that first passes the clicked view to the visual tracking hook. It then starts
 * ChipReadPositionDetectionActivity from that view's context, with an intent that carries no
 * extras.
 */
package app.ekyc3;

import io.karte.android.visualtracking.internal.VTHook;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.support.ChipReadPositionDetectionActivity;

public final class OpenChipReadListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        VTHook.hookDynamicInvoke(new Object[]{v});
        Context context = v.getContext();
        int state = ChipReadPositionDetectionActivity.DEFAULT_STATE;
        Intent intent = new Intent(context, ChipReadPositionDetectionActivity.class);
        context.startActivity(intent);
    }
}
