/*
 * Shows progress on the ChipIdentificationFragment2 view first, then starts the flow through the
 * presenter's flow starter.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2;

public final class ResetTask implements VoidCallback {
  public final KycFlowPresenter owner;

  public ResetTask(KycFlowPresenter owner) {
    this.owner = owner;
  }

  @Override
  public final void onEvent() {
    ChipIdentificationFragment2 view = (ChipIdentificationFragment2) owner.view;

    view.showProgressOnUi();

    owner.eventBus.flowStarter.start();
  }
}
