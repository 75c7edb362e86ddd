/*
 * When run, applies visibilityMode to view. Mode 0 is skipped, and other modes pass through
 * ReadModeUtil.toCodeOffset first.
 */
package app.ekyc3;

import android.view.View;

public final class VisibilityUpdater implements Runnable {

    public View view;
    public int visibilityMode;

    @Override
    public final void run() {
        int mode = this.visibilityMode;
        if (mode == 0) {
            return;
        }
        this.view.setVisibility(ReadModeUtil.toCodeOffset(mode));
    }
}
