/*
 * Callback interface that receives a single ResultCode per onResult call.
 */
package app.ekyc3;

public interface StatusListener {
    void onResult(ResultCode resultCode);
}
