package app.ekyc3;

import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;

public final class PreviewStarter implements Runnable {

    public final DocumentCaptureFragment owner;
    public final boolean useFirst;
    public final RectF frame;

    public PreviewStarter(@NonNull DocumentCaptureFragment owner, boolean useFirst, @Nullable RectF frame) {
        this.owner = owner;
        this.useFirst = useFirst;
        this.frame = frame;
    }

    /**
     * Changes view visibility and content, so this must run on the UI thread.
     */
    @UiThread
    @Override
    public final void run() {
        // The overlay is shown before its guide is set. With useFirst the guide is a
        // FaceOvalRegion, otherwise a RectGuideFrame; both are built from frame, which may be null.
        owner.croppedOverlayView.setVisibility(View.VISIBLE);
        GuideFrame entry = useFirst ? new FaceOvalRegion(frame) : new RectGuideFrame(frame);
        owner.croppedOverlayView.applyCropState(entry);
    }
}
