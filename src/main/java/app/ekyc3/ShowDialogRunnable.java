/*
 * Defers showing a dialog: when run, it calls the stored DialogShower's show with the activity and
 * fragment manager captured at construction.
 */
package app.ekyc3;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public final class ShowDialogRunnable implements Runnable {
    public final DialogShower step;
    public final AppCompatActivity activity;
    public final FragmentManager manager;

    public ShowDialogRunnable(DialogShower step, AppCompatActivity activity, FragmentManager manager) {
        this.step = step;
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public final void run() {
        this.step.show(this.activity, this.manager);
    }
}
