/*
 * Failure callback whose only action is converting the throwable with Objects.toString.
 */
package app.ekyc3;

import java.util.Objects;

public final class ConsoleThrowableLogger implements FailureCallback {
    @Override
    public void onFailure(Throwable e) {
        Objects.toString(e);
    }
}
