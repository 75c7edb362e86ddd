/*
 * Runnable that finishes the terms-of-use activity after setting its result to the converted
 * result code with an empty Intent.
 */
package app.ekyc3;

import android.content.Intent;

import asia.liquidinc.ekyc.applicant.termsofuse.TermsOfUseActivity;

public final class TermsResultRunnable implements Runnable {
    public final TermsOfUseActivity activity;
    public final int resultCode;

    public TermsResultRunnable(TermsOfUseActivity activity2, int resultCode2) {
        this.activity = activity2;
        this.resultCode = resultCode2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intent intent = new Intent();
        // setResult must come before finish, so the caller receives this code and not a default
        // result.
        this.activity.setResult(IndexConverter.convert(this.resultCode), intent);
        this.activity.finish();
    }
}
