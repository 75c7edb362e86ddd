/*
 * Shows an ErrorTypeDialogFragment for the owner ErrorType2 through the FragmentManager given to
 * show().
 */
package app.ekyc3;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

/**
 * Task that builds the popup dialog ({@code ErrorTypeDialogFragment}) and shows it.
 */
public final class ChipPopupLauncher implements DialogShower
{

    public final ErrorType2 owner;

    public ChipPopupLauncher(ErrorType2 owner) {
        this.owner = owner;
    }

    @Override
    public final void show(Activity activity, FragmentManager fm)
    {
        ErrorType2 fragment = this.owner;

        // newInstance takes the ErrorType2 value itself, so the dialog is built around that value.
        asia.liquidinc.ekyc.repackage.ErrorTypeDialogFragment.newInstance(fragment).showDialog(fm);
    }

}
