/*
 * Listener with five callbacks: a status task, start and delayed progress each taking a
 * VoidCallback, and finish and cancel.
 */
package app.ekyc3;

public interface ChipReaderListener {
    void onStatus(ToastFlowTask toastFlowTask);

    void onStart(VoidCallback voidCallback);

    void onProgress(VoidCallback voidCallback, long delay);

    void onFinish();

    void onCancel();
}
