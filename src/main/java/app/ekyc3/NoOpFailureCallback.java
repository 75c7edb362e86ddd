/*
 * Implements FailureCallback by discarding the error; the string from Objects.toString is unused.
 */
package app.ekyc3;

import java.util.Objects;

public final class NoOpFailureCallback implements FailureCallback {
    @Override
    public final void onFailure(Throwable error) {
        Objects.toString(error);
    }
}
