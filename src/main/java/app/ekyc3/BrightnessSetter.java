/*
 * A Runnable that sets the window brightness of a face verification activity to the value given at
 * construction.
 */
package app.ekyc3;

import android.view.WindowManager;

import asia.liquidinc.ekyc.applicant.face.FaceVerificationActivity;

public final class BrightnessSetter implements Runnable {
    public final FaceVerificationActivity activity;
    public final float brightness;

    public BrightnessSetter(FaceVerificationActivity faceVerificationActivity, float f) {
        this.activity = faceVerificationActivity;
        this.brightness = f;
    }

    @Override
    public final void run() {
        FaceVerificationActivity faceVerificationActivity = this.activity;
        float f = this.brightness;
        // The attributes must be written back with setAttributes; changing the returned object
        // alone does not update the window.
        WindowManager.LayoutParams attributes = faceVerificationActivity.getWindow().getAttributes();
        attributes.screenBrightness = f;
        faceVerificationActivity.getWindow().setAttributes(attributes);
    }
}
