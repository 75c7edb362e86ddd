package app.ekyc3;

/**
 * Callback that receives one CallbackWrapper result.
 */
public interface ResultListener3 {
  void onResult(CallbackWrapper result);
}
