/*
 * Single-method callback, signalled through onDone when work is finished.
 */
package app.ekyc3;

public interface DoneCallback {
    void onDone();
}
