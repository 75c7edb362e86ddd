/*
 * Runnable that defers a DialogShower.show call, using the activity and fragment manager captured
 * at construction, until it is run.
 */
package app.ekyc3;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public final class DialogLauncher implements Runnable {

    public final DialogShower launcher;

    public final Activity activity;

    public final FragmentManager fragmentManager;

    public DialogLauncher(DialogShower launcher, FragmentActivity activity, FragmentManager manager) {
        this.launcher = launcher;
        // Stored as a plain Activity, though the constructor accepts only a FragmentActivity.
        this.activity = activity;
        this.fragmentManager = manager;
    }

    @Override
    public final void run() {
        launcher.show(activity, fragmentManager);
    }
}
