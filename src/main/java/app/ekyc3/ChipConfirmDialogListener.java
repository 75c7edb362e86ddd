/*
 * Receives either a cancel or a chosen QuitDialogType from a dialog.
 */
package app.ekyc3;

public interface ChipConfirmDialogListener {

    void onCancel();

    void onResult(QuitDialogType quitDialogType);

}
