/*
 * Shows a DocumentRestartDialogFragment for a capture error type. The type is passed as its enum
 * name under the key name, and the dialog is shown through showIfAbsent; the activity argument is
 * not read.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.DocumentRestartDialogFragment;

public final class DocumentRestartDialogShower implements DialogShower {
    public final CaptureErrorType type;

    public DocumentRestartDialogShower(CaptureErrorType captureErrorType) {
        this.type = captureErrorType;
    }

    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        CaptureErrorType captureErrorType = this.type;
        DocumentRestartDialogFragment documentRestartDialogFragment = new DocumentRestartDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("name", captureErrorType.name());
        // Arguments are set before the fragment is shown, as Android requires.
        documentRestartDialogFragment.setArguments(bundle);

        documentRestartDialogFragment.showIfAbsent(fragmentManager);
    }
}
