package app.ekyc3;

/**
 * Interface with one start hook and one stop hook.
 */
public interface Lifecycle {
  void onStart3();

  void onStop2();
}
