package app.ekyc3;

import jp.co.minetro.epossupportapp.R;

/**
 * Multi-window errors shown by MultiWindowErrorDialogFragment, with their title and message.
 */
public enum MultiWindowState {
    MULTI_WINDOW_UNSUPPORTED(R.string.ekyc_multi_window_unsupported_title, R.string.ekyc_multi_window_unsupported_message);

    public final int titleRes;
    public final int messageRes;

    MultiWindowState(int titleRes, int messageRes) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }
}
