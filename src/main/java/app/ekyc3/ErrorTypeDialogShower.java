/*
 * When asked, this shows a dialog fragment built from the held ErrorType2 through the given
 * fragment manager. The activity argument is not used.
 */
package app.ekyc3;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.ErrorTypeDialogFragment;

public final class ErrorTypeDialogShower implements DialogShower {
   public final ErrorType2 host;

   public ErrorTypeDialogShower(ErrorType2 host) {
      this.host = host;
   }

   @Override
   public final void show(Activity activity, FragmentManager fm) {
      ErrorTypeDialogFragment.newInstance(this.host).showDialog(fm);
   }
}
