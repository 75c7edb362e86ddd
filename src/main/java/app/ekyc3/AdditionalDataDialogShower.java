/*
 * Shows an error alert dialog built from an ErrorKind: the kind's enum name, title and message go
 * into the fragment's argument bundle, and the fragment is shown on the given FragmentManager. The
 * Activity argument is not read.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.ErrorAlertDialogFragment;

public final class AdditionalDataDialogShower implements DialogShower {

    public final ErrorKind holder;

    public AdditionalDataDialogShower(ErrorKind errorKind) {
        this.holder = errorKind;
    }

    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        ErrorKind holder = this.holder;
        int i = ErrorAlertDialogFragment.DEFAULT_ID;
        Bundle bundle = new Bundle();
        bundle.putString("name", holder.name());
        bundle.putString("additional_data_title", holder.title);
        bundle.putString("additional_data_message", holder.message);
        ErrorAlertDialogFragment fragment = new ErrorAlertDialogFragment();
        // The bundle is attached before showDialog, since fragment arguments are meant to be set
        // before the fragment is added.
        fragment.setArguments(bundle);
        fragment.showDialog(fragmentManager);
    }
}
