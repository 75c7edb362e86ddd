/*
 * Sets the stage in the owning flow's reporter state to VERIFICATION_START and changes nothing
 * else.
 */
package app.ekyc3;

public final class StartVerificationTask implements VoidCallback {
  public final RetryOnChipStatus flow;

  public StartVerificationTask(RetryOnChipStatus flow) {
    this.flow = flow;
  }

  @Override
  public final void onEvent() {
    ChipStatusReporter reporter = flow.owner.remoteSource;
    FaceStage faceStage = FaceStage.VERIFICATION_START;

    reporter.state.stage = faceStage;
  }
}
