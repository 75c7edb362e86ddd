/*
 * Enabled from construction, this callback replaces the default back action on FaceCaptureFragment
 * by cancelling through its presenter.
 */
package app.ekyc3;

import androidx.activity.OnBackPressedCallback;
import asia.liquidinc.ekyc.repackage.FaceCaptureFragment;

public final class FaceCaptureBackPressHandler extends OnBackPressedCallback {
  public final FaceCaptureFragment owner;

  public FaceCaptureBackPressHandler(FaceCaptureFragment owner) {
    super(true);

    this.owner = owner;
  }

  @Override
  public final void handleOnBackPressed() {
    this.owner.presenter.cancel();
  }
}
