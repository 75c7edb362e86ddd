/*
 * Runnable that copies a LightingStatus label resource and visibility onto a TextView. Both fields
 * are set before run, and a null status makes run do nothing.
 */
package app.ekyc3;

import android.widget.TextView;

public final class StatusUpdateTask implements Runnable {
    public TextView statusView;
    public LightingStatus statusModel;

    @Override
    public final void run() {
        if (statusModel == null) {
            return;
        }
        statusView.setText(statusModel.labelRes);
        statusView.setVisibility(statusModel.visibility);
    }
}
