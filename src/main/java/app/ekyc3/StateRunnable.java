package app.ekyc3;

public final class StateRunnable implements VoidCallback {
  public final ChipNavigator stateHolder;
  public StateRunnable(ChipNavigator chipNavigator) {
    this.stateHolder = chipNavigator;
  }

  /**
   * Each event asks the holder's callbacks to proceed, with no state check first.
   */
  @Override
  public final void onEvent() {
    this.stateHolder.holder.callbacks.proceed();
  }
}
