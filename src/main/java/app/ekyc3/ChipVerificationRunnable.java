/*
 * Delivers a result code to every fragment of the activity that implements ChipResultListener. It
 * then posts a task on the UI thread that finishes the activity with the same code.
 */
package app.ekyc3;

import androidx.fragment.app.Fragment;

import asia.liquidinc.ekyc.applicant.document.chip.he.ChipVerificationActivity;

public final class ChipVerificationRunnable implements Runnable {

    public final ChipVerificationActivity activity;
    public final ResultCode result;

    public ChipVerificationRunnable(ChipVerificationActivity activity, ResultCode result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        // Fragments of other types are skipped; with no listener present, the activity still
        // finishes.
        for (Fragment f : this.activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChipResultListener) {
                ((ChipResultListener) f).onResult(this.result);
            }
        }
        this.activity.runOnUiThread(new FinishActivityTask(this.activity, this.result));
    }
}
