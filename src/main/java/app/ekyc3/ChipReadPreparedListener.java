/*
 * When the chip read position view's media player finishes preparing, this cancels the detection
 * fragment's pending timeout. It does so by removing the fragment's timeout runnable from the
 * fragment's handler. If the view has no listener, nothing happens.
 */
package app.ekyc3;

import android.media.MediaPlayer;

import asia.liquidinc.ekyc.applicant.document.chip.support.ui.ChipReadPositionDetectionWorkingView;
import asia.liquidinc.ekyc.repackage.ChipReadPositionDetectionFragment;

public final class ChipReadPreparedListener implements MediaPlayer.OnPreparedListener {
   public final ChipReadPositionDetectionWorkingView view;

   public ChipReadPreparedListener(ChipReadPositionDetectionWorkingView view) {
      this.view = view;
   }

   @Override
   public final void onPrepared(MediaPlayer it) {
      ChipDataMarker2 listener = this.view.viewUpdatedListener;
      if (listener != null) {
         // The listener must be an ActionAdapter whose action is the fragment, or a cast throws.
         ChipReadPositionDetectionFragment fragment = (ChipReadPositionDetectionFragment) ((ActionAdapter)listener).action;
         fragment.handler.removeCallbacks(fragment.timeoutRunnable);
      }
   }
}
