/*
 * Runs the same flow as ChipIdentificationActivity, but createFragment hosts a
 * ChipIdentificationFragment2 that gets the request's bundle as its arguments.
 */
package asia.liquidinc.ekyc.applicant.document.chip.wa;

import androidx.fragment.app.Fragment;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2;

import app.ekyc3.VerificationRequest;

public class MynaIdentificationActivity extends ChipIdentificationActivity {

    @Override
    public final Fragment createFragment(VerificationRequest request) {
        Fragment fragment = new ChipIdentificationFragment2();
        fragment.setArguments(request.toBundle());
        return fragment;
    }
}
