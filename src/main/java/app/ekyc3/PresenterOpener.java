/*
 * Shows an error dialog for an ErrorType2, built by ErrorTypeDialogFragment.newInstance and shown
 * on the given fragment manager.
 */
package app.ekyc3;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.ErrorTypeDialogFragment;

public final class PresenterOpener implements DialogShower {
    public final ErrorType2 errorType;

    public PresenterOpener(ErrorType2 errorType2) {
        this.errorType = errorType2;
    }

    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        ErrorTypeDialogFragment.newInstance(this.errorType).showDialog(fragmentManager);
    }
}
