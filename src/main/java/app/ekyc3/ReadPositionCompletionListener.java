/*
 * Media completion listener for the read-position working view. When playback ends and the view
 * has an update listener, it posts the read-position fragment's timeout runnable to that
 * fragment's handler. With no listener set, completion does nothing.
 */
package app.ekyc3;

import android.media.MediaPlayer;

import asia.liquidinc.ekyc.applicant.document.chip.support.ui.ChipReadPositionDetectionWorkingView;
import asia.liquidinc.ekyc.repackage.ChipReadPositionDetectionFragment;

public final class ReadPositionCompletionListener implements MediaPlayer.OnCompletionListener {
    public final ChipReadPositionDetectionWorkingView view;

    public ReadPositionCompletionListener(ChipReadPositionDetectionWorkingView view) {
        this.view = view;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        final ChipDataMarker2 updater = this.view.viewUpdatedListener;
        if (updater != null) {
            // Throws ClassCastException if the listener is not an ActionAdapter.
            final ActionAdapter adapter = (ActionAdapter) updater;
            // The adapter's action is the read-position fragment that created it.
            final ChipReadPositionDetectionFragment fragment = (ChipReadPositionDetectionFragment) adapter.action;
            // Posting runs the timeout later on the handler's thread rather than inside this
            // completion callback.
            fragment.handler.post(fragment.timeoutRunnable);
        }
    }
}
