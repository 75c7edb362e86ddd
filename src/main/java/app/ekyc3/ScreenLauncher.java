/*
 * Shows the fatal face dialog for an error category. The category's enum name, title and
 * description go into a Bundle as fragment arguments, and a new FaceFatalDialogFragment is shown
 * through the given fragment manager.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import asia.liquidinc.ekyc.repackage.FaceFatalDialogFragment;

public final class ScreenLauncher implements DialogShower {
    public final ErrorCategory screen;

    public ScreenLauncher(ErrorCategory errorCategory) {
        this.screen = errorCategory;
    }

    @Override // app.ekyc3.DialogShower
    public final void show(Activity activity, FragmentManager fragmentManager) {
        ErrorCategory errorCategory = this.screen;
        int i = FaceFatalDialogFragment.DEFAULT_INT;
        Bundle bundle = new Bundle();
        bundle.putString("name", errorCategory.name());
        bundle.putString("additional_data_title", errorCategory.title);
        bundle.putString("additional_data_message", errorCategory.description);
        FaceFatalDialogFragment faceFatalDialogFragment = new FaceFatalDialogFragment();
        faceFatalDialogFragment.setArguments(bundle);
        faceFatalDialogFragment.showDialog(fragmentManager);
    }
}
