/*
 * A no-argument callback that classes pass around and fire through onEvent.
 */
package app.ekyc3;

public interface VoidCallback {
    void onEvent();
}
