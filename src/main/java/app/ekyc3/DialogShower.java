/*
 * Single-method interface for showing a dialog, given an Activity and a FragmentManager.
 */
package app.ekyc3;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public interface DialogShower {
    void show(Activity activity, FragmentManager fragmentManager);
}
