package app.ekyc3;

/**
 * Mutable attempt counter that starts at 1 rather than 0.
 */
public final class RetryCounter {
  public int attempts = 1;
}
