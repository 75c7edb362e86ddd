/*
 * Takes a failure and discards it, since the toString result is never used.
 */
package app.ekyc3;

import java.util.Objects;

public final class IgnoringErrorHandler implements FailureCallback {
   @Override
   public final void onFailure(Throwable it) {
      Objects.toString(it);
   }
}
