/*
 * Shows a ChipNfcErrorDialogFragment for a CardType, passing the constant's name() under the
 * "name" argument.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import asia.liquidinc.ekyc.repackage.ChipNfcErrorDialogFragment;

public final class FragmentLauncherByType implements DialogShower {
    public final CardType source;

    public FragmentLauncherByType(CardType source) {
        this.source = source;
    }

    @Override
    public final void show(Activity activity, FragmentManager manager) {
        CardType source = this.source;
        ChipNfcErrorDialogFragment chipNfcErrorDialogFragment = new ChipNfcErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("name", source.name());
        chipNfcErrorDialogFragment.setArguments(args);
        // The activity parameter is not read; the dialog is shown through the fragment manager
        // only.
        chipNfcErrorDialogFragment.showDialog(manager);
    }
}
