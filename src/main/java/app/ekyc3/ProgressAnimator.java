/*
 * Self-reposting runnable that raises a progress icon's image level by one every 1.5 seconds. It
 * counts from the start level read from resources until it passes the maximum level, then shows
 * the progress bar and stops reposting.
 */
package app.ekyc3;

import res.IntegerIds;

import android.view.View;

import asia.liquidinc.ekyc.repackage.ChipReadingProgressDialogFragment;

public final class ProgressAnimator implements Runnable {

    public final ChipReadingProgressDialogFragment fragment;
    public final int maxLevel;
    public int level;

    public ProgressAnimator(
            ChipReadingProgressDialogFragment fragment) {
        this.fragment = fragment;
        int level = fragment.getResources().getInteger(IntegerIds.progressStartLevel);
        maxLevel = fragment.getResources().getInteger(IntegerIds.progressMaxLevel);
        this.level = level;
    }

    @Override
    public void run() {
        // When the view is not ready, the method returns without reposting, so the animation ends
        // for good.
        if (!fragment.viewReady) return;
        level ++;
        // Example: with start 0 and max 3, runs set levels 1, 2 and 3, and the fourth run reaches
        // level 4, shows the bar and stops.
        if (maxLevel < level) {
            fragment.progressBar.setVisibility(View.VISIBLE);
        } else {
            fragment.iconView.setImageLevel(level);
            fragment.timeoutHandler.postDelayed(this, 1500);
        }
    }
}
