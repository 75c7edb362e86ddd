/*
 * Shows an ErrorAlertDialogFragment for an ErrorKind. The dialog's arguments carry the constant's
 * name plus its title and message under the additional_data keys.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.ErrorAlertDialogFragment;

public final class InfoFragmentOpener implements DialogShower {
    public final ErrorKind errorKind;

    public InfoFragmentOpener(ErrorKind errorKind) {
        this.errorKind = errorKind;
    }

    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        ErrorKind errorKind = this.errorKind;
        int i = ErrorAlertDialogFragment.DEFAULT_ID;
        Bundle bundle = new Bundle();
        bundle.putString("name", errorKind.name());
        ErrorAlertDialogFragment errorAlertDialogFragment = new ErrorAlertDialogFragment();
        bundle.putString("additional_data_title", errorKind.title);
        bundle.putString("additional_data_message", errorKind.message);
        // Arguments must be set before showDialog, while the fragment is not yet attached.
        errorAlertDialogFragment.setArguments(bundle);
        errorAlertDialogFragment.showDialog(fragmentManager);
    }
}
