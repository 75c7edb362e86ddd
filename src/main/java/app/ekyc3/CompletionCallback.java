package app.ekyc3;

/** Callback methods to get the listeners notified about the outcome of the execution */
public interface CompletionCallback {
  
  void onComplete();

  /**
   * Receives the failure cause when execution does not finish normally.
   */
  void onError(Throwable e);
}
