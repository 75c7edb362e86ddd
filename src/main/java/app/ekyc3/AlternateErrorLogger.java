/*
 * Failure callback whose only work is turning the error into a string, null included.
 */
package app.ekyc3;

import java.util.Objects;

public final class AlternateErrorLogger implements FailureCallback {
    @Override
    public final void onFailure(Throwable error) {
        Objects.toString(error);
    }
}
