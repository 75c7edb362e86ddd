/*
 * Error callback whose only work is turning the throwable into a string, null included.
 */
package app.ekyc3;

import java.util.Objects;

public final class ErrorLogger implements ErrorCallback {
    @Override
    public final void onError(Throwable error) {
        Objects.toString(error);
    }
}
