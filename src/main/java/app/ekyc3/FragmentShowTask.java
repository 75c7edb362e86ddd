/*
 * Runnable that shows a DialogShower with the stored activity and fragment manager when run, so
 * the call can be handed to any code that executes Runnables.
 */
package app.ekyc3;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public final class FragmentShowTask implements Runnable {

    public final DialogShower dialog;
    public final Activity activity;
    public final FragmentManager manager;

    /**
     * Takes a FragmentActivity but keeps it as a plain Activity for the show call.
     */
    public FragmentShowTask(DialogShower dialog, FragmentActivity activity, FragmentManager manager) {
        this.dialog = dialog;
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public final void run() {
        this.dialog.show(this.activity, this.manager);
    }
}
