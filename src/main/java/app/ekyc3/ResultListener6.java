package app.ekyc3;

/**
 * Host of MultiWindowErrorDialogFragment; told which state the dialog was closed for.
 */
public interface ResultListener6 {
    void onResult(MultiWindowState state);
}
