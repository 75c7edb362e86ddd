/*
 * Intercepts back presses on ChipVerificationFragment and asks its presenter to refresh instead of
 * navigating back.
 */
package app.ekyc3;

import androidx.activity.OnBackPressedCallback;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class CancelBackHandler extends OnBackPressedCallback {
  public final ChipVerificationFragment host;

  public CancelBackHandler(ChipVerificationFragment host) {
    // true enables the callback as soon as it is built.
    super(true);

    this.host = host;
  }

  @Override
  public final void handleOnBackPressed() {
    this.host.presenter.requestRefresh();
  }
}
