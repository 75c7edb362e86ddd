/*
 * Shows the chip error dialog for a stored chip read error, passing the error to the fragment by
 * enum name under the key "name".
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

public final class DialogLauncher5 implements DialogShower {
    public final ChipReadError choice;

    public DialogLauncher5(final ChipReadError choice) {
        this.choice = choice;
    }

    @Override
    public final void show(@NonNull final Activity activity, @NonNull final FragmentManager fm) {
        ChipReadError choice = this.choice;

        asia.liquidinc.ekyc.repackage.ChipErrorDialogFragment dialog =
                new asia.liquidinc.ekyc.repackage.ChipErrorDialogFragment();
        Bundle args = new Bundle();
        // A null error throws NullPointerException here, before any dialog is created.
        args.putString("name", choice.name());
        dialog.setArguments(args);
        dialog.showDialog(fm);
    }
}
