/*
 * Reports a CANCEL result for a chip identification screen when run. It first hands the code to
 * the activity's static dispatchResult, then posts a ChipResultRunnable carrying the same code to
 * that activity's UI thread.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.applicant.document.chip.wa.ChipIdentificationActivity;

public final class ActivityCancelTask implements Runnable {
    public final int kind;
    public final ChipIdentificationActivity activity;

    @Override // java.lang.Runnable
    public final void run() {
        if (this.kind == 0) {
            throw null;
        }
        ChipIdentificationActivity chipActivity = this.activity;
        ResultCode resultCode = ResultCode.CANCEL;
        ChipIdentificationActivity.dispatchResult(chipActivity, resultCode);
        ChipIdentificationActivity chipActivity2 = this.activity;
        // getClass() throws NullPointerException when the activity is null, so nothing is posted
        // for a missing activity.
        chipActivity2.getClass();
        chipActivity2.runOnUiThread(new ChipResultRunnable(chipActivity2, resultCode));
    }

    public ActivityCancelTask(ChipIdentificationActivity chipIdentificationActivity, FlowState2 flowState2) {
        // The only constructor shown always sets kind to 1.
        this.kind = 1;
        this.activity = chipIdentificationActivity;
    }
}
