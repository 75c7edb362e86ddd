/*
 * ErrorHandler whose failure and abort callbacks both do nothing.
 */
package app.ekyc3;

public final class NoopListener implements ErrorHandler {

    @Override
    public void onFailure() {
        // do nothing
    }

    @Override
    public void onAbort() {
        // do nothing
    }
}
