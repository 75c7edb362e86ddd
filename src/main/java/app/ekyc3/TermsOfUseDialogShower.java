/*
 * Shows a TermsOfUseFatalDialogFragment for an ErrorDisplayKind. The kind's enum name, title and
 * message are passed as string arguments under name, additional_data_title and
 * additional_data_message.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.TermsOfUseFatalDialogFragment;

public final class TermsOfUseDialogShower implements DialogShower {
    public final ErrorDisplayKind kind;

    public TermsOfUseDialogShower(ErrorDisplayKind kind) {
        this.kind = kind;
    }

    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        int chipCode = TermsOfUseFatalDialogFragment.NONE;
        Bundle args = new Bundle();
        args.putString("name", kind.name());
        args.putString("additional_data_title", kind.title);
        args.putString("additional_data_message", kind.message);

        TermsOfUseFatalDialogFragment dialog = new TermsOfUseFatalDialogFragment();
        // setArguments must come before the dialog is shown, so the fragment can read the
        // arguments once it is added.
        dialog.setArguments(args);
        dialog.showDialog(fragmentManager);
    }
}
