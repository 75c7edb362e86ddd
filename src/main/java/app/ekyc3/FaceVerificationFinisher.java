/*
 * Runnable that ends the face-verification activity. It sets the result code, converted by
 * ActivityResultMapper and sent with an empty Intent, before finishing, because Android delivers
 * only a result set before finish.
 */
package app.ekyc3;

import android.content.Intent;

import asia.liquidinc.ekyc.applicant.face.FaceVerificationActivity;

public final class FaceVerificationFinisher implements Runnable {
    public final int resultCode;
    public final FaceVerificationActivity activity;

    public FaceVerificationFinisher(FaceVerificationActivity activity, int resultCode) {
        this.activity = activity;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        this.activity.setResult(ActivityResultMapper.mapResult(this.resultCode), intent);
        FaceVerificationActivity.finishActivity(this.activity);
    }
}
