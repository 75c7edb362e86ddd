/*
 * Schedules a DialogShower to run with a fragment's activity and fragment manager, either on the
 * UI thread right away or on the main looper after a delay. Both helpers look up the activity and
 * manager at call time and do nothing if either is null.
 */
package app.ekyc3;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public abstract class FragmentUiHelper {
    /**
     * Runs the dialog on the UI thread. Nothing is shown when getActivity() or getFragmentManager()
     * returns null.
     */
    public static void showDialogOnUi(Fragment fragment, DialogShower dialogShower) {
        FragmentActivity activity = fragment.getActivity();
        FragmentManager manager = fragment.getFragmentManager();
        if (manager != null && activity != null) {
            activity.runOnUiThread(new FragmentShowTask(dialogShower, activity, manager));
        }
    }

    public static void showDialogDelayed(Fragment fragment, DialogShower dialogShower) {
        FragmentActivity activity = fragment.getActivity();
        FragmentManager manager = fragment.getFragmentManager();
        if (manager != null && activity != null) {
            // A new Handler on the activity's main looper runs the launcher after 50 ms; nothing
            // here checks the activity or manager again when it runs.
            new Handler(activity.getMainLooper()).postDelayed(new DialogLauncher(dialogShower, activity, manager), 50);
        }
    }
}
