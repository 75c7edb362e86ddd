/*
 * ErrorCallback whose onError only converts the throwable to a string, null included, and drops
 * the result.
 */
package app.ekyc3;

import java.util.Objects;

public final class NoOpErrorHandler implements ErrorCallback {
    public NoOpErrorHandler() {
    }

    @Override
    public final void onError(Throwable err) {
        Objects.toString(err);
    }
}
