/*
 * A pair of callbacks, notified when a flow starts and when it stops.
 */
package app.ekyc3;

public interface FlowListener {
    void onStart();

    void onStop();
}
