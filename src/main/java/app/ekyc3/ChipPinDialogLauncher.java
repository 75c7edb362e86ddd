/*
 * Shows a new ChipErrorDialogFragment for the owner ChipReadError, built the same way
 * ChipDialogLauncher builds it.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

/**
 * Task that creates and shows a {@code ChipErrorDialogFragment}.
 */
public final class ChipPinDialogLauncher implements DialogShower
{

    public final ChipReadError owner;

    public ChipPinDialogLauncher(ChipReadError owner) {
        this.owner = owner;
    }

    @Override
    public final void show(Activity activity, FragmentManager fm)
    {
        ChipReadError fragment = this.owner;

        asia.liquidinc.ekyc.repackage.ChipErrorDialogFragment dialog = new asia.liquidinc.ekyc.repackage.ChipErrorDialogFragment();
        Bundle args = new Bundle();
        // Bundle key "name" holds the error's name
        args.putString("name", fragment.name());
        dialog.setArguments(args);
        // The arguments are set before this call, so the dialog can read the "name" key once it is
        // shown through the FragmentManager passed in.
        dialog.showDialog(fm);
    }

}
