/*
 * Shows a TermsOfUseRestartDialog for an ErrorType, passing the constant's name() under the "name"
 * argument.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import asia.liquidinc.ekyc.repackage.TermsOfUseRestartDialog;

public final class FragmentLauncherByName implements DialogShower {
    public final ErrorType source;

    public FragmentLauncherByName(ErrorType source) {
        this.source = source;
    }

    @Override
    public final void show(Activity activity, FragmentManager manager) {
        ErrorType source = this.source;
        TermsOfUseRestartDialog termsOfUseRestartDialog = new TermsOfUseRestartDialog();
        Bundle bundle = new Bundle();
        bundle.putString("name", source.name());
        termsOfUseRestartDialog.setArguments(bundle);
        // The activity parameter is not read; only the fragment manager is used to show the
        // dialog.
        termsOfUseRestartDialog.showIfAbsent(manager);
    }
}
