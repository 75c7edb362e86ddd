/*
 * Hides the header and shows the card view, then gives the view the step info and notifies the
 * presenter when that info changes.
 */
package app.ekyc3;

import android.view.View;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ExtraneousChipMyNumberCardView;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;

public final class ShowChipCardTask implements Runnable {
  public final ChipStepInfo cardInfo;
  public final ChipVerificationFragment2 screen;

  public ShowChipCardTask(ChipVerificationFragment2 screen, ChipStepInfo cardInfo) {
    this.screen = screen;
    this.cardInfo = cardInfo;
  }

  @Override
  public final void run() {
    ChipVerificationFragment2 screen = this.screen;
    int status = ChipVerificationFragment2.NO_FLAGS;
    screen.hideHeader();

    this.screen.myNumberCardView.setVisibility(View.VISIBLE);

    ExtraneousChipMyNumberCardView view = this.screen.myNumberCardView;
    ChipStepInfo state = this.cardInfo;
    // The comparison is by reference, so posting the same info twice notifies the presenter only
    // once. viewUpdatedListener must be a HostHolder, or the cast throws.
    if (view.state != state) {
      view.state = state;

      ((HostHolder) view.viewUpdatedListener).fragment.presenter.onCardTypeChanged(state);
    }
  }
}
