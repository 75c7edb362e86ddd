/*
 * Registered as enabled from construction, so each system back press goes to the host fragment's
 * presenter as a user cancel instead of the default back behavior.
 */
package app.ekyc3;

import androidx.activity.OnBackPressedCallback;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;

public final class BackHandler extends OnBackPressedCallback {
   public final DocumentCaptureFragment2 host;

   public BackHandler(DocumentCaptureFragment2 host) {
      super(true);
      this.host = host;
   }

   @Override
   public final void handleOnBackPressed() {
      this.host.presenter.onUserCancel();
   }
}
