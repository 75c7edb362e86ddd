/*
 * Routes info, warning and error messages to three separate presenter logging calls. None of the
 * calls receives the message text.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class StepCallbacks implements MessageSink {
  public final ChipVerificationFragment host;

  public StepCallbacks(ChipVerificationFragment host) {
    this.host = host;
  }

  @Override
  public final void onInfo(String message) {
    this.host.presenter.logSessionEvent11();
  }

  @Override
  public final void onWarning(String message) {
    this.host.presenter.logSessionEvent12();
  }

  @Override
  public final void onError(String message) {
    this.host.presenter.logSessionEvent13();
  }
}
