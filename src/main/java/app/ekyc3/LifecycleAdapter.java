package app.ekyc3;

/**
 * CaptureListener whose finish and retry callbacks only null-check the flow controller's api
 * through getClass.
 */
public final  class LifecycleAdapter implements CaptureListener {
  public final FlowController flowController;

  public LifecycleAdapter(FlowController flowController) {
    this.flowController = flowController;
  }


  @Override
  public final void onFinished() {
      this.flowController.api.getClass();
  }

  @Override
  public final void onRetry() {
      this.flowController.api.getClass();
  }


}
