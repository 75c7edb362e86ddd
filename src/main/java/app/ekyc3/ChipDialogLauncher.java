/*
 * Shows a new ChipErrorDialogFragment through the given FragmentManager for the owner
 * ChipReadError.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

/**
 * Shows a {@code ChipErrorDialogFragment} with the owner's name as argument.
 */
public final class ChipDialogLauncher implements DialogShower
{

    public final ChipReadError owner;

    public ChipDialogLauncher(ChipReadError owner) {
        this.owner = owner;
    }

    @Override
    public final void show(Activity activity, FragmentManager fm)
    {
        ChipReadError fragment = this.owner;


        asia.liquidinc.ekyc.repackage.ChipErrorDialogFragment dialog = new asia.liquidinc.ekyc.repackage.ChipErrorDialogFragment();
        Bundle args = new Bundle();
        // The dialog identifies the error by the owner's name(), which is stored under the key
        // "name" as its only argument.
        args.putString("name", fragment.name());
        dialog.setArguments(args);
        dialog.showDialog(fm);
    }

}
