package app.ekyc3;

import java.util.Objects;

/**
 * FailureCallback that converts the error to a string and discards it, so failures go no further.
 */
public final class LoggingErrorListener
        implements FailureCallback {
  public LoggingErrorListener() {
  }

  @Override
  public final void onFailure(Throwable error) {
      Objects.toString(error);
  }
}
