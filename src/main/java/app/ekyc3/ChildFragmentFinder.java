/*
 * Returns the first fragment held by the dialog's parent fragment manager whose class is the given
 * class or a subclass of it, or null when none matches.
 */
package app.ekyc3;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public abstract class ChildFragmentFinder {
    public static Fragment findChildFragment(DialogFragment fragment, Class childFrgmClass) {
        for (Fragment childFragment : fragment.getParentFragmentManager().getFragments()) {
            if (childFragment != null && childFrgmClass.isAssignableFrom(childFragment.getClass())) {
                return childFragment;
            }
        }
        return null;
    }

}
