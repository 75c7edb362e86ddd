/*
 * Reports whether an activity is in Android multi-window mode, treating a null activity as not in
 * it.
 */
package app.ekyc3;

import androidx.fragment.app.FragmentActivity;

public abstract class MultiWindowChecker {

    public static boolean isInMultiWindow(FragmentActivity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }
}
