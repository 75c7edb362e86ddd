/*
 * Shows a DocumentRestartDialogFragment for a capture error type through the DialogShower
 * contract; the activity argument is not read.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.DocumentRestartDialogFragment;

public final class ConfirmDialogLauncher implements DialogShower {
    public final CaptureErrorType type;

    public ConfirmDialogLauncher(CaptureErrorType captureErrorType) {
        this.type = captureErrorType;
    }

    /**
     * Same as DocumentRestartDialogShower: the type goes in as its enum name, and the dialog is shown through
     * showIfAbsent.
     */
    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        CaptureErrorType captureErrorType = this.type;
        DocumentRestartDialogFragment documentRestartDialogFragment = new DocumentRestartDialogFragment();

        Bundle bundle = new Bundle();
        // Stores the enum constant's name, not its ordinal, under the key name.
        bundle.putString("name", captureErrorType.name());
        // Arguments go in before showing, because Android rejects setArguments once the fragment's
        // state is saved.
        documentRestartDialogFragment.setArguments(bundle);

        documentRestartDialogFragment.showIfAbsent(fragmentManager);
    }
}
