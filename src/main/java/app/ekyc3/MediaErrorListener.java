/*
 * Handles a failed video on the chip position detection screen. The video view is hidden, and when
 * a view-updated listener is set, the content view drops its video URI and requests the fallback.
 * It is then redrawn in its current state, and the screen's timeout runnable is posted to run
 * after 17 seconds.
 */
package app.ekyc3;

import android.media.MediaPlayer;
import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.support.ui.ChipReadPositionDetectionContentView;
import asia.liquidinc.ekyc.applicant.document.chip.support.ui.ChipReadPositionDetectionWorkingView;
import asia.liquidinc.ekyc.repackage.ChipReadPositionDetectionFragment;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final ChipReadPositionDetectionWorkingView view;

    public MediaErrorListener(ChipReadPositionDetectionWorkingView view) {
        this.view = view;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // The failed video stops taking space.
        view.videoView.setVisibility(View.GONE);
        ChipDataMarker2 listener = view.viewUpdatedListener;
        if (listener != null) {
            // The listener must be an ActionAdapter whose action is a
            // ChipReadPositionDetectionFragment; anything else fails with ClassCastException.
            ActionAdapter adapter = (ActionAdapter) listener;
            // Video failed: fall back to the still content and restart the timeout
            ChipReadPositionDetectionContentView contentView = ((ChipReadPositionDetectionFragment) adapter.action).contentView;
            contentView.videoUri = null;
            contentView.fallbackRequested = true;
            // Setting the same state again re-applies it with the cleared URI.
            contentView.setState(contentView.state);
            ChipReadPositionDetectionFragment screen = (ChipReadPositionDetectionFragment) adapter.action;
            screen.handler.postDelayed(screen.timeoutRunnable, 17000L);
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }
}
