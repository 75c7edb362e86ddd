/*
 * Shows an NFC error dialog for a chip card. show() builds a ChipNfcErrorDialogFragment, passes
 * the stored CardType's constant name as the "name" argument, and shows it on the given fragment
 * manager; the Activity is not used.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.ChipNfcErrorDialogFragment;

public final class ChipNfcErrorDialogShower implements DialogShower {

    public ChipNfcErrorDialogShower(CardType it) {
        step = it;
    }

    public final CardType step;

    @Override
    public final void show(Activity any, FragmentManager fragmentManager) {
        CardType name = step;
        ChipNfcErrorDialogFragment nmrDialogFragment = new ChipNfcErrorDialogFragment();
        Bundle arguments = new Bundle();
        // Only the enum name is passed, as a plain string; a null step throws NullPointerException
        // here, before the dialog is shown.
        arguments.putString("name", name.name());
        nmrDialogFragment.setArguments(arguments);

        nmrDialogFragment.showDialog(fragmentManager);
    }
}
