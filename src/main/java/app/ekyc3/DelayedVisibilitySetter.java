/*
 * Applies the stored visibility to the stored TextView, so both fields must be set before it runs.
 */
package app.ekyc3;

import android.widget.TextView;

public final class DelayedVisibilitySetter implements Runnable {
    public TextView textView;
    public int visibility;

    @Override
    public final void run() {
        this.textView.setVisibility(this.visibility);
    }
}
