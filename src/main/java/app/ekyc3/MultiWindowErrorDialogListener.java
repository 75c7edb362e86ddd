package app.ekyc3;

/**
 * Host of MultiWindowErrorDialogFragment; told which state the dialog was closed for.
 */
public interface MultiWindowErrorDialogListener {
    void onResult(MultiWindowState state);
}
