package app.ekyc3;

import android.media.MediaPlayer;

import asia.liquidinc.ekyc.applicant.document.chip.support.ui.ChipReadPositionDetectionWorkingView;

public final class ReadPositionCompletionListener implements MediaPlayer.OnCompletionListener {
    public final ChipReadPositionDetectionWorkingView view;

    public ReadPositionCompletionListener(ChipReadPositionDetectionWorkingView view) {
        this.view = view;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        final ChipDataMarker2 updater = this.view.viewUpdatedListener;
        // Without a listener nothing is posted; otherwise the timeout runnable is posted to the
        // handler, not run directly.
        if (updater != null) {
            final ActionAdapter adapter = (ActionAdapter) updater;
            adapter.action.handler.post((adapter.action.timeoutRunnable));
        }
    }
}
