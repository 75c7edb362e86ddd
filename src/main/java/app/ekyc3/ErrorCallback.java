/*
 * Receives the throwable from a failed operation.
 */
package app.ekyc3;

public interface ErrorCallback {
    void onError(Throwable throwable);
}
