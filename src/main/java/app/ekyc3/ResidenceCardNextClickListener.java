/*
 * On a click, the view is first passed to the VTHook visual-tracking hook. Then the residence-card
 * view's next info is posted to the fragment's presenter.
 */
package app.ekyc3;

import android.view.View;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;
import io.karte.android.visualtracking.internal.VTHook;

public final class ResidenceCardNextClickListener implements View.OnClickListener {
  public final ChipVerificationFragment host;

  public ResidenceCardNextClickListener(ChipVerificationFragment host) {
    this.host = host;
  }

  @Override
  public final void onClick(View view) {
    VTHook.hookDynamicInvoke(new Object[]{view});

    ChipVerificationFragment fragment = this.host;
    fragment.presenter.postSafely(fragment.residenceCardView.getNextInfo());
  }
}
