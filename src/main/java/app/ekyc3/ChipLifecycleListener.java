/*
 * Callback pair for a chip step's finish and ready notifications.
 */
package app.ekyc3;

public interface ChipLifecycleListener {
    void onFinish();

    void onReady();
}
