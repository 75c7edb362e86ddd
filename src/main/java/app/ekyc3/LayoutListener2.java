package app.ekyc3;

import android.view.ViewTreeObserver;

public final class LayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
   public final FlashViewLayoutRunner owner;

   public LayoutListener2(FlashViewLayoutRunner owner) {
      this.owner = owner;
   }

   @Override
   public final void onGlobalLayout() {
      FlashViewLayoutRunner runner = this.owner;
      runner.view.flashView.setBackgroundColor(runner.backgroundColor);
   }
}
