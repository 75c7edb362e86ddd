package app.ekyc3;

public final class StateRunnable implements VoidCallback {
  public final ChipNavigator stateHolder;
  public StateRunnable(ChipNavigator chipNavigator) {
    this.stateHolder = chipNavigator;
  }

  /**
   * Each event moves the face stage on to the one that the mode's processor (set by
   * VerificationStarter) gives, with no state check first.
   */
  @Override
  public final void onEvent() {
    ChipStatusReporter reporter = this.stateHolder.holder.state;
    reporter.state.stage = reporter.session.mapException(reporter.state.stage);
  }
}
