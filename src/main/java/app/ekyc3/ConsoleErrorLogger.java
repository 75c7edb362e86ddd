/*
 * Error callback whose only action is converting the throwable with Objects.toString, which yields
 * "null" for null.
 */
package app.ekyc3;

import java.util.Objects;

public final class ConsoleErrorLogger implements ErrorCallback {
    @Override
    public void onError(Throwable e) {
        Objects.toString(e);
    }
}
