/*
 * Deferred dialog action that holds an ErrorType2. When show is called, it builds an
 * ErrorTypeDialogFragment for that error through newInstance and displays it on the given
 * FragmentManager; the Activity argument is not used.
 */
package app.ekyc3;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.ErrorTypeDialogFragment;

public final class FragmentDialogLauncher implements DialogShower {
    public final ErrorType2 errorType;

    public FragmentDialogLauncher(ErrorType2 errorType) {
        this.errorType = errorType;
    }

    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        // ErrorType2 を基にエラーダイアログフラグメントを生成して表示
        ErrorType2 errorType = this.errorType;
        ErrorTypeDialogFragment
                .newInstance(errorType)
                .showDialog(fragmentManager);
    }

}
