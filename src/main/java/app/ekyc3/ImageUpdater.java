/*
 * Shows the pending image's bitmap in imageView, or clears and hides the view when nothing is
 * pending. Android views must be changed on the main thread.
 */
package app.ekyc3;

import android.view.View;
import android.widget.ImageView;

public final class ImageUpdater implements Runnable {
    public ImageView imageView;
    public ImageRotationState pendingBitmap;

    @Override
    public final void run() {
        // The field is read once, so the null check and the use see the same value.
        ImageRotationState pending = this.pendingBitmap;
        if (pending == null) {
            imageView.setImageBitmap(null);
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setImageBitmap(pending.bitmap);
        imageView.setVisibility(View.VISIBLE);
    }
}
