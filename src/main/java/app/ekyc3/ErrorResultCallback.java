/*
 * Receives either a failure or a successful result object.
 */
package app.ekyc3;

public interface ErrorResultCallback {
    void onError(Throwable error);
    
    void onSuccess(Object result);
}
