/*
 * Shows a FaceRestartDialogFragment for a face verification error type. The constant's name is
 * passed under the key name, and the dialog is shown through showIfAbsent; the activity argument
 * is not read.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.FaceRestartDialogFragment;

public final class ExplanationDialogLauncher implements DialogShower {
    public final FaceVerificationErrorType type;

    public ExplanationDialogLauncher(FaceVerificationErrorType errorType) {
        this.type = errorType;
    }

    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        FaceVerificationErrorType errorType = this.type;
        FaceRestartDialogFragment faceRestartDialogFragment = new FaceRestartDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("name", errorType.name());
        faceRestartDialogFragment.setArguments(bundle);

        faceRestartDialogFragment.showIfAbsent(fragmentManager);
    }

}
