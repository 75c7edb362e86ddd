package app.ekyc3;

/**
 * Passes the flag on to startVerification. verifier must be a VerificationTask, or the cast throws.
 */
public final class SetFlagTask implements VoidCallback {
  public final ReadingFlowController owner;
  public final boolean enabled;

  public SetFlagTask(ReadingFlowController owner, boolean enabled) {
    this.owner = owner;
    this.enabled = enabled;
  }

  @Override
  public final void onEvent() {
    ((VerificationTask)this.owner.reader.verifier).startVerification(this.enabled);
  }
}
