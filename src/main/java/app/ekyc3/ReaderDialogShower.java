package app.ekyc3;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.ErrorTypeDialogFragment;

/**
 * ダイアログ表示操作
 */
public final class ReaderDialogShower implements DialogShower {

    public final ErrorType2 fragment;

    public ReaderDialogShower(ErrorType2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        // Builds a new error dialog for the stored ErrorType2 on every call and shows it through
        // showDialog.
        ErrorTypeDialogFragment dialogFragment = ErrorTypeDialogFragment.newInstance(fragment);
        dialogFragment.showDialog(fragmentManager);
    }
}
