/*
 * Holds an optional AlertDialog and dismisses it only when one is present, so callers need no null
 * check of their own.
 */
package dialog;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

public final class DialogHolder {
    private AlertDialog dialog;

    public final void dismissDialog() {
        AppCompatDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
