/*
 * Shows a ChipNfcErrorDialogFragment for a CardType, passing only the constant's name in the
 * arguments.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.ChipNfcErrorDialogFragment;

public final class LaunchFragmentOpener implements DialogShower {
    public final CardType cardType;

    public LaunchFragmentOpener(CardType cardType) {
        this.cardType = cardType;
    }

    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        CardType cardType = this.cardType;
        ChipNfcErrorDialogFragment chipNfcErrorDialogFragment = new ChipNfcErrorDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", cardType.name());
        // Arguments must be set before showDialog, while the fragment is not yet attached.
        chipNfcErrorDialogFragment.setArguments(bundle);
        chipNfcErrorDialogFragment.showDialog(fragmentManager);
    }
}
