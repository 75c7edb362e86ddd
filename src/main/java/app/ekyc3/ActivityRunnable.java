/*
 * Defers handing a fragment activity to a context-aware owner: when run, it passes the stored
 * activity to the owner's attachContext.
 */
package app.ekyc3;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public final class ActivityRunnable implements Runnable {
    public final Activity activity;
    public final ContextAware owner;

    public ActivityRunnable(ContextAware owner, FragmentActivity fragmentActivity) {
        this.owner = owner;
        this.activity = fragmentActivity;
    }

    @Override
    public final void run() {
        this.owner.attachContext(this.activity);
    }
}
