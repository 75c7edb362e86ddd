package app.model;

import app.result.Mode;

/**
 * One abstract method, so a lambda can implement this callback.
 */
public interface ModeListener {
  void accept(Mode mode);
}
