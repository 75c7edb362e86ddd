package app.ekyc3;

import android.graphics.RectF;
import android.view.View;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;

public final class OverlayUpdater implements Runnable {
   public final DocumentCaptureFragment2 host;
   public final boolean useAi;
   public final RectF area;

   public OverlayUpdater(DocumentCaptureFragment2 host, boolean useAi, RectF area) {
      this.host = host;
      this.useAi = useAi;
      this.area = area;
   }

   @Override
   public final void run() {
      // The overlay is shown before its guide is replaced.
      this.host.overlayView.setVisibility(View.VISIBLE);
      GuideFrame guide;
      // AI mode draws a FaceFrameOverlay; otherwise a RectGuideFrame covers the same area.
      if (this.useAi) {
         guide = new FaceFrameOverlay(this.area);
      } else {
         guide = new RectGuideFrame(this.area);
      }

      this.host.overlayView.applyCropState(guide);
   }
}
