/*
 * Runnable that sets the activity's result to the code's value with an empty Intent, then finishes
 * it through the static finishFromFragment helper.
 */
package app.ekyc3;

import android.content.Intent;

import asia.liquidinc.ekyc.applicant.document.chip.wa.ChipIdentificationActivity;

public final class ChipResultRunnable implements Runnable {

    public final ChipIdentificationActivity activity;
    public final ResultCode result;

    public ChipResultRunnable(ChipIdentificationActivity activity, ResultCode result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        activity.setResult(result.value, intent);
        ChipIdentificationActivity.finishFromFragment(activity);
    }
}
