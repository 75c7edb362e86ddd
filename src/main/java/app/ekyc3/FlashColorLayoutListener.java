/*
 * On every global layout pass, paints the owner's flash view with the owner's backgroundColor; it
 * never removes itself, so later layouts reapply the color.
 */
package app.ekyc3;

import android.view.ViewTreeObserver;

public final class FlashColorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final FlashViewLayoutRunner owner;

   public FlashColorLayoutListener(FlashViewLayoutRunner owner) {
      this.owner = owner;
   }

   @Override
   public final void onGlobalLayout() {
      FlashViewLayoutRunner runner = this.owner;
      runner.view.flashView.setBackgroundColor(runner.backgroundColor);
   }
}
