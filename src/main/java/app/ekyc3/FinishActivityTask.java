/*
 * Sets the activity result to the stored code's value with an empty intent and then finishes the
 * activity; the result must be set before finishing, or the caller does not receive it.
 */
package app.ekyc3;

import android.content.Intent;

import asia.liquidinc.ekyc.applicant.document.chip.he.ChipVerificationActivity;

/** 結果を設定して Activity を終了する処理 */
public final class FinishActivityTask implements Runnable {

    public final ChipVerificationActivity activity;

    /** 設定する結果 */
    public final ResultCode result;

    public FinishActivityTask(final ChipVerificationActivity activity, final ResultCode result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();

        activity.setResult(result.value, intent);
        ChipVerificationActivity.finishActivity(activity);
    }
}
