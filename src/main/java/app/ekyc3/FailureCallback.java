/*
 * Single-method callback that receives the throwable of a failed operation.
 */
package app.ekyc3;

public interface FailureCallback {
    void onFailure(Throwable throwable);
}
