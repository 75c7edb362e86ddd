package app.ekyc3;

import asia.liquidinc.ekyc.applicant.document.chip.wa.ChipIdentificationActivity;

public final class ActivityStartTask implements Runnable {

    public final ChipIdentificationActivity activity;
    public final ResultCode resultCode;

    public ActivityStartTask(ChipIdentificationActivity activity, ResultCode resultCode) {
        this.activity = activity;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        // The result is dispatched on the calling thread first; only ChipResultRunnable is handed to
        // runOnUiThread.
        ChipIdentificationActivity.dispatchResult(activity, resultCode);
        activity.runOnUiThread(new ChipResultRunnable(activity, resultCode));
    }
}
